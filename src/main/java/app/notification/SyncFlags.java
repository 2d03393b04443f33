package app.notification;

import app.config.AppConfig;
import app.core.AppContext;
import app.dialog.GroupSyncManager;
import app.sync2.CronManager;

import org.json.JSONObject;

/**
 * Sync switches read from the config's "sync" object, and the mark of a group sync that was
 * started for a user and has not finished yet (preference "group_sync_pending").
 */
public class SyncFlags {

    public static final String PENDING = "group_sync_pending";

    /**
     * True when config "sync" holds the name as true, e.g. {"sync":{"learning_path":true}}.
     */
    public static boolean isEnabled(String name) {
        try {
            JSONObject sync = AppConfig.getInstance().getJsonObject("sync");
            return sync != null && sync.optBoolean(name, false);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Called when a group sync starts for the user; the mark stays until clearPendingFlags.
     */
    public static void setPending(String uid) {
        AppContext.getInstance().getPreferences().putString(PENDING, uid);
    }

    public static void clearPendingFlags() {
        AppContext.getInstance().getPreferences().putString(PENDING, "");
    }

    /**
     * Before a new session's sync: drops the group sync progress of the previous one.
     */
    public static void resetFlags() {
        GroupSyncManager.getInstance().reset();
        GroupSyncManager.getInstance().setSuppressed(false);
    }

    /**
     * After sign-in: the user's sync point is checked and set when missing.
     */
    public static void syncUser(String uid) {
        if (uid != null && uid.length() > 0) {
            CronManager.verifyTimestamp();
        }
    }

    /**
     * First background cycle: a group sync that an earlier run left unfinished is resumed.
     */
    public static void initialize() {
        String pending = AppContext.getInstance().getPreferences().getString(PENDING);
        if (pending != null && pending.length() > 0) {
            BackgroundSync.startSync();
        }
    }

    /**
     * Every background cycle: with group sync enabled, the user's groups are checked and the new
     * ones synced.
     */
    public static void update() {
        if (isEnabled("group_sync")) {
            BackgroundSync.startSync();
        }
    }
}
