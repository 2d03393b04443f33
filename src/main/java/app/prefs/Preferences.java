package app.prefs;

import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.elvonia.core.CoreApplication;

import org.json.JSONObject;

import app.config.AppConstants;
import app.content.ContentQueries;
import app.storage.Storage;

/**
 * The app's one preference store (default SharedPreferences). AppContext hands it out as
 * preferences, settings, storage, prefs, session, user session and tiny db; the get/put name pairs
 * below are the names the callers use for the same read and write.
 */
public class Preferences extends Storage {

    public static final String SETUP_STATUS = "bootStrap";
    public static final String CURRENT_DATABASE = "current_database";
    public static final String IMAGE_CALLBACK = "image_callback";
    public static final String DEFAULT_URL = "default_url";
    public static final String SERVER_SETTINGS = "server_settings";
    public static final String DATABASE_CONFIG = "database_config";

    public String get(String key) {
        return getString(key);
    }

    public void put(String key, String value) {
        putString(key, value);
    }

    public String getValue(String key) {
        return getString(key);
    }

    public void putValue(String key, String value) {
        putString(key, value);
    }

    public void setValue(String key, String value) {
        putString(key, value);
    }

    public String getPreference(String key) {
        return getString(key);
    }

    public String getSessionValue(String key) {
        return getString(key);
    }

    public void setFlag(String key) {
        putString(key, "true");
    }

    /** The uid of the stored "currentuser" object (id "1"), or "" when no user is stored. */
    public String getUserId() {
        try {
            String user = ContentQueries.getObjectProperty("currentuser", "1", "content");
            if (user != null && user.length() > 0) {
                return new JSONObject(user).optString("uid", "");
            }
        } catch (Exception e) {
            // no database or no user yet
        }
        return "";
    }

    public String getCurrentUser() {
        return getUserId();
    }

    public String getToken() {
        return getUserId();
    }

    public String getDeviceId() {
        return Settings.Secure.getString(CoreApplication.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The bootstrap state that FCMService also reads ("bootStrap"). */
    public String getSetupStatus() {
        return getString(SETUP_STATUS);
    }

    public void setState(AppConstants.StateFlags state) {
        putString(SETUP_STATUS, state.value);
    }

    public String getImageCallback() {
        return getString(IMAGE_CALLBACK);
    }

    public void setImageCallback(String callback) {
        putString(IMAGE_CALLBACK, callback);
    }

    public String getCurrentDatabase() {
        return getString(CURRENT_DATABASE);
    }

    public void setCurrentDatabase(String name) {
        putString(CURRENT_DATABASE, name);
    }

    public void setDbName(String name) {
        setCurrentDatabase(name);
    }

    /** The name the group ids of the current database are saved under ("group-db"). */
    public String getStoredConfig() {
        return getCurrentDatabase();
    }

    public String getDefaultUrl() {
        return getString(DEFAULT_URL);
    }

    public void setDefaultUrl(String url) {
        putString(DEFAULT_URL, url);
    }

    public String getServerSettings() {
        return getString(SERVER_SETTINGS);
    }

    public String getDatabaseConfig() {
        return getString(DATABASE_CONFIG);
    }

    public boolean isDatabaseConfigAvailable() {
        return getDatabaseConfig().length() > 0;
    }

    public boolean isNotificationMuted() {
        return !NotificationManagerCompat.from(CoreApplication.getAppContext()).areNotificationsEnabled();
    }
}
