package localization;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** Message texts by key from the resource bundle localization/messages; a key without a text stands for itself. */
public class MessageResolver {

    public static String resolve(String key) {
        try {
            return ResourceBundle.getBundle("localization.messages").getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }
}
