package logging;

import android.util.Log;
import android.webkit.ConsoleMessage;

import app.ids.LogStore;

/**
 * The page's console messages (WebChromeClient.onConsoleMessage): to the system log and to the
 * in-app web log that LogActivity shows.
 */
public class ConsoleLogger {

    public static final String TAG = "WebConsole";

    public static void log(ConsoleMessage message) {
        String line = message.messageLevel() + " " + message.message() + " (" + message.sourceId() + ":"
                + message.lineNumber() + ")";
        Log.d(TAG, line);
        LogStore.write(LogStore.WEB, line);
    }
}
