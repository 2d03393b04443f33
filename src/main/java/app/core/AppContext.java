package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.elvonia.core.CoreApplication;
import com.elvonia.core.notify.FCMService;
import com.elvonia.core.services.InternetStateService;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import app.config.AppConfig;
import app.config.AppConstants;
import app.config.CancelToken;
import app.config.DownloadStateManager;
import app.config.HttpClient;
import app.config.Logger;
import app.content.ContentQueries;
import app.lang.Language;
import app.prefs.Preferences;
import app.session.AppSession;
import app.session.SessionState;
import ki.SessionCache;

/**
 * The process-wide service locator. Every static accessor returns the same object; the
 * preference aliases all return the one default-SharedPreferences store.
 */
public class AppContext implements AppSession, SessionState {

    private static final AppContext INSTANCE = new AppContext();
    public static SessionCache sessionCache;

    private final Logger logger = new Logger();
    private final Preferences preferences = new Preferences();
    private final State state = new State();
    private final Network network = new Network();
    private final Device device = new Device();
    private final Notifier notifier = new Notifier();
    private final Toaster toaster = new Toaster();
    private final Bridge bridge = new Bridge();
    private final UiController uiController = new UiController();
    private final AppInfo appInfo = new AppInfo();
    private final DownloadStateManager cancelToken = new DownloadStateManager();

    public static AppContext getInstance() {
        return INSTANCE;
    }

    public static AppContext get() {
        return INSTANCE;
    }

    public static AppContext instance() {
        return INSTANCE;
    }

    public static AppContext getApp() {
        return INSTANCE;
    }

    public static AppContext getServices() {
        return INSTANCE;
    }

    public static void setSessionCache(SessionCache cache) {
        sessionCache = cache;
    }

    public Logger getLogger() {
        return logger;
    }

    public Preferences getPreferences() {
        return preferences;
    }

    public Preferences getSettings() {
        return preferences;
    }

    public Preferences getStorage() {
        return preferences;
    }

    public Preferences getPrefs() {
        return preferences;
    }

    public Preferences getSession() {
        return preferences;
    }

    public Preferences getUserSession() {
        return preferences;
    }

    public Preferences getTinyDb() {
        return preferences;
    }

    public AppConfig getConfig() {
        return AppConfig.getInstance();
    }

    public String getUserId() {
        return preferences.getUserId();
    }

    public String getToken() {
        return preferences.getToken();
    }

    public HttpClient getRequestHandler() {
        return new HttpClient();
    }

    /** The languages stored as "userLang" (comma separated), keyed by code. */
    public Map<String, Language> getLanguages() {
        Map<String, Language> languages = new LinkedHashMap<>();
        for (String code : preferences.getString("userLang").split(",")) {
            if (code.trim().length() > 0) {
                languages.put(code.trim(), new Language(code.trim()));
            }
        }
        return languages;
    }

    public Language getLanguage() {
        return new Language(preferences.getString("lang"));
    }

    public State getAppState() {
        return state;
    }

    public State getDataStore() {
        return state;
    }

    public Network getNetwork() {
        return network;
    }

    public Network getNetworkManager() {
        return network;
    }

    public Network getConnectionState() {
        return network;
    }

    public Device getDevice() {
        return device;
    }

    public Notifier getNotifier() {
        return notifier;
    }

    public Toaster getToaster() {
        return toaster;
    }

    public Bridge getBridge() {
        return bridge;
    }

    public UiController getUiController() {
        return uiController;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    /** The download pause/cancel state (app.config.DownloadStateManager). */
    public CancelToken getCancelToken() {
        return cancelToken;
    }

    /** App run state: the URL to show instead of the start page, device id, busy/stopped flags. */
    public class State {

        public static final String PENDING_URL = "pending_url";

        public String getPendingUrl() {
            return preferences.getString(PENDING_URL);
        }

        public void setPendingUrl(String url) {
            preferences.putString(PENDING_URL, url);
        }

        public void reset(String url) {
            setPendingUrl(url);
        }

        public String getDeviceId() {
            return preferences.getDeviceId();
        }

        /** The app's version code: a higher one than the stored "doclearcache" clears the caches. */
        public String getClearCacheVersion() {
            return appInfo.getVersionCode();
        }

        public boolean isBusy() {
            return AppConstants.AppState.syncInProgress;
        }

        public boolean isStopped() {
            return AppConstants.AppState.stopped;
        }
    }

    /** Redirects asked for by the content layer; CoreActivity loads the pending URL. */
    public class Bridge {

        public void redirect(String url) {
            state.setPendingUrl(url);
        }

        public boolean shouldSkipSyncCheck() {
            return AppConstants.AppState.syncInProgress;
        }
    }

    public class UiController {

        public void setBlockedMessage(String message) {
            preferences.putString("block_message", message);
        }
    }

    public class Network {

        public ConnectivityManager getConnectivityManager() {
            return (ConnectivityManager) CoreApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        public boolean isOnline() {
            try {
                NetworkCapabilities caps = getConnectivityManager().getNetworkCapabilities(getConnectivityManager().getActiveNetwork());
                return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            } catch (Exception e) {
                return false;
            }
        }

        public boolean isWifiConnected() {
            try {
                NetworkCapabilities caps = getConnectivityManager().getNetworkCapabilities(getConnectivityManager().getActiveNetwork());
                return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
            } catch (Exception e) {
                return false;
            }
        }

        /** The state InternetStateService keeps. */
        public boolean isConnected() {
            return InternetStateService.isConnected();
        }

        /** The first non-loopback IPv4 address of this device, or "". */
        public String getIpAddress() {
            try {
                for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                        if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                            return address.getHostAddress();
                        }
                    }
                }
            } catch (Exception e) {
                logger.error("getIpAddress " + e.getMessage());
            }
            return "";
        }

        public void sendNotification(String message, String url, String text) {
            notifier.showNotification(message, url, text);
        }
    }

    public class Device {

        /** A device is restricted when a "device" object is stored for its id. */
        public boolean isRestricted() {
            String deviceId = preferences.getDeviceId();
            return deviceId != null && ContentQueries.getObjectProperty("device", deviceId, "content").length() > 0;
        }

        public String getLicenseKey() {
            return preferences.getString("license_key");
        }

        public String getPrivateIp() {
            return network.getIpAddress();
        }
    }

    /** Posts notifications through FCMService's launch notification (tap opens the app). */
    public class Notifier {

        public void showNotification(String title, String json, String text) {
            showImageNotification(title, json, "", text);
        }

        public void showImageNotification(String title, String json, String imageUrl, String text) {
            try {
                FCMService.showLaunchNotification(title, json, imageUrl, text);
            } catch (Exception e) {
                logger.error("showNotification " + e.getMessage());
            }
        }

        public void show(String title, String json, String text) {
            showNotification(title, json, text);
        }

        /** Whether the device is online, compared with "true"/"false". */
        public boolean isEnabled(String value) {
            return String.valueOf(network.isOnline()).equalsIgnoreCase(value);
        }
    }

    public class Toaster {

        public void show(final String message) {
            new Handler(Looper.getMainLooper()).post(() ->
                    Toast.makeText(CoreApplication.getAppContext(), message, Toast.LENGTH_SHORT).show());
        }
    }

    public class AppInfo {

        public String getVersionCode() {
            try {
                Context context = CoreApplication.getAppContext();
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                return String.valueOf(info.getLongVersionCode());
            } catch (Exception e) {
                return "0";
            }
        }
    }
}
