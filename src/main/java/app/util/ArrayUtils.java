package app.util;

/** Small helpers over arrays. */
public class ArrayUtils {

    /** first followed by second. */
    public static String[] concat(String[] first, String[] second) {
        String[] both = new String[first.length + second.length];
        System.arraycopy(first, 0, both, 0, first.length);
        System.arraycopy(second, 0, both, first.length, second.length);
        return both;
    }
}
