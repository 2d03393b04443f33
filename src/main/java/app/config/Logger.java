package app.config;

import android.util.Log;

import app.ids.LogStore;

/**
 * The app's logger (AppContext.getLogger()). Every level goes through write(), the one place
 * where a line leaves the app: android.util.Log, and the in-app log store (LogStore).
 */
public class Logger {

    public static final String TAG = "App";

    public void log(String message) {
        write(Log.INFO, message);
    }

    public void info(String message) {
        write(Log.INFO, message);
    }

    public void debug(String message) {
        write(Log.DEBUG, message);
    }

    public void warn(String message) {
        write(Log.WARN, message);
    }

    public void error(String message) {
        write(Log.ERROR, message);
    }

    public void logError(String message) {
        write(Log.ERROR, message);
    }

    public void write(int priority, String message) {
        Log.println(priority, TAG, String.valueOf(message));
        LogStore.write(LogStore.ACTIVITY, String.valueOf(message));
    }
}
