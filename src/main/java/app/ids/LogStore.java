package app.ids;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;

import app.core.AppContext;

/**
 * The in-app log that LogActivity shows, one list per category: "0" the activity logs (every line
 * of app.config.Logger), "1" the web logs (the page's console, logging.ConsoleLogger). Lines are
 * kept in memory, the newest {@link #MAX_LINES} per category, while the "enablelog" preference
 * (the settings screen's switch) is "true".
 */
public final class LogStore {

    public static final String ACTIVITY = "0";
    public static final String WEB = "1";
    public static final int MAX_LINES = 500;

    private static final Map<String, LinkedList<String>> logs = new HashMap<>();
    /** Set while write reads the preference, so a line logged by that read is not stored again. */
    private static final ThreadLocal<Boolean> writing = new ThreadLocal<>();

    public static void write(String category, String line) {
        if (category == null || Boolean.TRUE.equals(writing.get())) {
            return;
        }
        writing.set(Boolean.TRUE);
        try {
            if (!"true".equalsIgnoreCase(AppContext.getInstance().getPreferences().get("enablelog"))) {
                return;
            }
        } catch (Exception e) {
            return;
        } finally {
            writing.remove();
        }
        String stamped = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + " " + line;
        synchronized (logs) {
            LinkedList<String> lines = logs.get(category);
            if (lines == null) {
                lines = new LinkedList<>();
                logs.put(category, lines);
            }
            lines.add(stamped);
            if (lines.size() > MAX_LINES) {
                lines.removeFirst();
            }
        }
    }

    /** The category's lines, oldest first (empty when none). */
    public static ArrayList<String> read(String category) {
        synchronized (logs) {
            LinkedList<String> lines = logs.get(category);
            return lines == null ? new ArrayList<>() : new ArrayList<>(lines);
        }
    }

    /** Empties one category; null clears nothing. */
    public static void clear(String category) {
        synchronized (logs) {
            logs.remove(category);
        }
    }
}
