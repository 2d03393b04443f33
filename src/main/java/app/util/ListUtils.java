package app.util;

import java.util.List;

/** Small helpers over strings and lists. */
public class ListUtils {

    /** True for null, "" or blank text. */
    public static boolean isEmpty(String value) {
        return value == null || value.trim().length() == 0;
    }

    /** True for null, "" or the text "null". */
    public static boolean isNullOrEmpty(String value) {
        return value == null || value.length() == 0 || value.equals("null");
    }

    public static String join(List<String> items, String separator) {
        return String.join(separator, items);
    }
}
