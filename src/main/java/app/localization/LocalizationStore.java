package app.localization;

import org.json.JSONObject;

import app.config.AppConfig;
import app.core.AppContext;

/**
 * The app's localised texts, {"localized_text": {key: {lang: text}}}, taken from the config's
 * "localized_text" object.
 */
public class LocalizationStore {

    public static LocalizationStore instance = new LocalizationStore();
    public String json = "{}";

    public static LocalizationStore getInstance() {
        return instance;
    }

    public void load() {
        try {
            json = new JSONObject().put("localized_text", AppConfig.getInstance().getJsonObject("localized_text")).toString();
        } catch (Exception e) {
            AppContext.getInstance().getLogger().error("LocalizationStore load " + e.getMessage());
        }
    }

    public String getJson() {
        return json;
    }
}
