package app.config;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Helpers for id lists given as JSON arrays or as comma-separated text.
 */
public class ListParser {

    /**
     * Ids from "1,2,3" or from JSON array text such as ["1","2"]; blanks are skipped.
     */
    public static List<String> parse(String ids) {
        List<String> list = new ArrayList<>();
        if (ids == null) return list;
        String text = ids.trim();
        if (text.startsWith("[")) {
            try {
                JSONArray array = new JSONArray(text);
                for (int i = 0; i < array.length(); i++) {
                    if (!array.isNull(i) && array.optString(i).length() > 0) list.add(array.optString(i));
                }
                return list;
            } catch (Exception e) {
                text = text.replace("[", "").replace("]", "").replace("\"", "");
            }
        }
        for (String id : text.split(",")) {
            if (id.trim().length() > 0) list.add(id.trim());
        }
        return list;
    }

    /**
     * The values of a that b also holds, compared as text, in a's order.
     */
    public static JSONArray intersect(JSONArray a, JSONArray b) {
        JSONArray both = new JSONArray();
        for (int i = 0; a != null && i < a.length(); i++) {
            if (containsValue(b, a.optString(i)) && !containsValue(both, a.optString(i))) {
                both.put(a.optString(i));
            }
        }
        return both;
    }

    public static boolean containsValue(JSONArray array, String value) {
        for (int i = 0; array != null && i < array.length(); i++) {
            if (array.optString(i).equals(value)) return true;
        }
        return false;
    }
}
