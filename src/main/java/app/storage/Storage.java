package app.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.elvonia.core.CoreApplication;

/**
 * Key/value store over the app's default SharedPreferences, the same file that FCMService,
 * LocaleManager and AppController.deleteDatabase use. A missing key reads as "".
 */
public class Storage {

    public SharedPreferences getSharedPreferences() {
        Context context = CoreApplication.getAppContext();
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getString(String key) {
        try {
            String value = getSharedPreferences().getString(key, "");
            return value == null ? "" : value;
        } catch (ClassCastException e) {
            return String.valueOf(getSharedPreferences().getAll().get(key));
        }
    }

    public void putString(String key, String value) {
        getSharedPreferences().edit().putString(key, value).apply();
    }

    public void remove(String key) {
        getSharedPreferences().edit().remove(key).apply();
    }
}
