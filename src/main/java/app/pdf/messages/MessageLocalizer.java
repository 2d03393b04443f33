package app.pdf.messages;

import java.util.HashMap;
import java.util.Map;

/** The texts of the PDF element messages; {1} in a text is replaced by the argument. */
public class MessageLocalizer {

    public static final Map<String, String> messages = new HashMap<>();

    static {
        messages.put("insertion.of.illegal.element.1", "Insertion of illegal Element: {1}");
    }

    public static String c(String key, String arg) {
        String message = messages.get(key);
        if (message == null) {
            return "No message found for " + key;
        }
        return message.replace("{1}", String.valueOf(arg));
    }
}
