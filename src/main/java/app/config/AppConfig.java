/*
 * Holds the app's configuration as one JSON object, read once from a stream, with a string map of
 * overrides that is consulted only for keys the JSON lacks. load parses the stream and decrypts
 * APPKEY and APPSECRET in place. It then creates the overrides map and refreshes AppConstants.
 * Unless the config says systemtype windows, it also copies four server-provided settings over the
 * loaded values. Callers share the object from getInstance. The getters return an empty string or
 * an empty object instead of throwing when a key is missing. getString2, put and remove read json
 * directly, so load must have run first.
 */
package app.config;

import app.core.AppContext;
import app.screen.AppUtils;
import com.elvonia.core.webshell.BrowserShell;
import crypto.CryptoUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppConfig {

    /**
     * Parsed configuration. It stays null until load reads a non-empty stream that parses as JSON.
     */
    public JSONObject json;
    /**
     * Created eagerly when the class loads. getInstance replaces it only if it has been set to
     * null.
     */
    public static AppConfig instance = new AppConfig();
    /**
     * Fallback values for keys absent from json. It is created in load, after the two decrypt
     * steps.
     */
    public Map<String, String> overrides;

    public static AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    /**
     * Parses only once per object. A second call returns at once, without refreshing AppConstants
     * or copying server settings again.
     */
    public void load(InputStream fromJson) {
        if (json != null) return;
        try {
            byte[] buffer = new byte[8192];

            // One read call, of at most 8192 bytes, supplies all the text that is parsed below.
            int count = fromJson.read(buffer, 0, 8192);

            if (count > 0) {
                String jsonData = new String(buffer, "UTF-8");

                json = new JSONObject(jsonData);
            }
            // Each stored encrypted value is replaced by its decrypted text under the same key. On
            // failure the value stays as it was and the error is only logged.
            decryptValue("APPKEY");
            decryptValue("APPSECRET");
            overrides = new HashMap<>();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs whether or not reading and parsing succeeded.
        AppConstants.refresh();
        // The null test comes first, so getString2 is never reached without a parsed config. A
        // Windows system type keeps the file's values with no server overrides.
        if(json == null || getInstance().getString2("systemtype").equalsIgnoreCase("windows"))
            return;
        copyServerSettings();
    }


    /**
     * Always returns true. A JSONException is only printed.
     */
    public boolean put(String key, String value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Decrypts with CryptoUtils' master key. Keys that are absent are skipped, and any failure is
     * logged through AppContext.
     */
    public void decryptValue(String key) {
        try {
            if (json.has(key)) {
                String value = json.getString(key);
                String decryptedString = CryptoUtils.decryptString(CryptoUtils.getMasterKey(), 256, value);
                json.put(key, decryptedString);
            }
        } catch (Exception exp) {
            AppContext.getInstance().getLogger().log(" decryptConfig failed " + exp.getMessage());
        }
    }
    /**
     * Removes the key from json when it is there, otherwise from overrides. A key present in both
     * therefore keeps its override. Always returns true.
     */
    public boolean remove(String key) {
        if (json.has(key)) {
            json.remove(key);
        } else if (overrides.containsKey(key)) {
            overrides.remove(key);
        }

        return true;
    }
    /**
     * json wins over overrides. A key in neither, or a JSONException, gives an empty string, e.g.
     * getString2("missing") returns "".
     */
    public String getString2(String key) {
        try {
            if (json.has(key)) {
                return json.getString(key);
            } else if (overrides.containsKey(key)) {
                return overrides.get(key);
            }

        } catch (JSONException e) {
        }
        return "";
    }
    /**
     * Any failure gives an empty string, such as a missing parent, a parent that is not an object,
     * or a missing key.
     */
    public String getNestedString(String parent, String key)	{

        try	{
            JSONObject object = json.getJSONObject(parent);
            return object.getString(key);
        }	catch (Exception e) {}
        return "";
    }
    /**
     * When the key is absent, or its value is not an object, the caller gets a fresh empty
     * JSONObject rather than an exception.
     */
    public JSONObject getJsonObject(String key)	{
        JSONObject object = new JSONObject();
        try	{
            if(json.has(key))
                return json.getJSONObject(key);

        }	catch (Exception e) {}
        return object;
    }
    /**
     * Copies version_url, ALLOW_USB_DEBUGGING, intro_video and database_swap_duration, in that
     * order, from the server settings saved in preferences into json, replacing any values from
     * the file. All four sit under one try, so an exception on one skips the rest. A null parse
     * result copies nothing.
     */
    public final void copyServerSettings() {
        try {
            JSONObject serverSettings = StringUtils.parseJson(AppContext.getInstance().getPreferences().getServerSettings());
            if (serverSettings != null && serverSettings.has("version_url")){
                String version_url = serverSettings.getString("version_url");;
                this.json.put("version_url", version_url);
            }

            if (serverSettings != null && serverSettings.has("ALLOW_USB_DEBUGGING")){
                String allow_usb_debugging = serverSettings.getString("ALLOW_USB_DEBUGGING");;
                this.json.put("ALLOW_USB_DEBUGGING", allow_usb_debugging);
            }
            if (serverSettings != null && serverSettings.has("intro_video")){
                String intro_video = serverSettings.getString("intro_video");;
                this.json.put("intro_video", intro_video);
            }
            if (serverSettings != null && serverSettings.has("database_swap_duration")) {
                String databaseSwapDuration = serverSettings.getString("database_swap_duration");;
                this.json.put("database_swap_duration", databaseSwapDuration);
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * The app's start URL with the configured url params, as BrowserShell builds it; without a
     * shell activity, the default URL stored by SettingsActivity.
     */
    public String getUrl() {
        BrowserShell shell = (BrowserShell) BrowserShell.getBorwserShellActivity();
        return shell != null ? shell.getDefaultURL(AppUtils.getUrlParams()) : AppContext.getInstance().getPreferences().getDefaultUrl();
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
