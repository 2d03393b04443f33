/*
 * Single-method test over two ints, so a lambda can implement it.
 */
package app.ui;

public interface PairPredicate {
    boolean matches(int title, int category);
}
