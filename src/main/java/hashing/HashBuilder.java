/*
 * Builds a hash by folding each added value into a running total as 31 * hash + value, so the
 * result depends on the order of the add calls.
 */
package hashing;

public final class HashBuilder
{
    public int hash = 1;

    public static int hashLong(int hash, long value)
    {
        // Folds the long to 32 bits by XORing its high and low halves; 0x100000001 becomes 0.
        return combine(hash, (int) (value ^ (value >>> 32)));
    }

    public static int hashDouble(int hash, double value)
    {
        return hashLong(hash, Double.doubleToLongBits(value));
    }

    public static int combine(int hash, int value)
    {
        // Int overflow wraps around without error.
        return 31 * hash + value;
    }

    @Override
    public final int hashCode()
    {
        return hash;
    }

    public final HashBuilder addDouble(double value)
    {
        hash = hashDouble(hash, value);
        return this;
    }

    public final HashBuilder addInt(int value)
    {
        hash = combine(hash, value);
        return this;
    }


}
