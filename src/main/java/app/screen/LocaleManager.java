/*
 * Applies the user's saved language to an activity. applySavedLocale reads the "lang" preference
 * tag, maps it to a language code through the app's JSON config with "en" as the fallback, then
 * sets that code as the default Locale and updates the activity's resource configuration. The
 * config lookup and the resource update each catch their own exceptions, so a failure leaves the
 * current locale in place.
 */
package app.screen;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.elvonia.core.CoreApplication;

import java.util.Locale;

import org.json.JSONObject;

import app.core.AppContext;

public class LocaleManager {

    public static final String TAG = "d";

    /**
     * Returns "en" when the config is null, lacks the tag, or throws while being read.
     */
    public static String lookupLanguageCode(String languageTag) {
        try {
            JSONObject config = CoreApplication.getConfig();

            if (config != null && config.has(languageTag)) {
                return config.getString(languageTag);
            }
        } catch (Exception e) {
             AppContext.getServices().getLogger().error(TAG+" getLanguageCode "+e.getMessage());
        }
        return "en";  
    }

    public static String getSavedLanguageCode(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // A missing preference and an empty one both fall back to the same default tag.
        String languageTag = prefs.getString("lang", "843");

        if ("".equals(languageTag))
            languageTag = "843";

        // Map tag -> language code
        String languageCode = lookupLanguageCode(languageTag);

        return languageCode;
    }

    public static void setAppLocale(Activity activity, String languageCode) {
        try {
            // Builds a language-only Locale with no country or region.
            Locale locale = new Locale(languageCode);

            // Set default locale for the app
            Locale.setDefault(locale);

            // Update configuration
            Resources resources = activity.getResources();
            Configuration config = resources.getConfiguration();
            config.setLocale(locale);

            // Apply the new configuration to resources
            resources.updateConfiguration(config, resources.getDisplayMetrics());

            // Notify the activity of the configuration change
            activity.onConfigurationChanged(config);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void applySavedLocale(Activity activity) {
        String langCode = getSavedLanguageCode(activity);
        setAppLocale(activity, langCode);
    }

}
