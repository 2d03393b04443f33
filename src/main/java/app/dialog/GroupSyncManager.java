/*
 * Counts sync increments per group in a JSONObject and keeps a running total beside it, shared
 * through one lazily created instance. The constructor reloads the counts saved by save() under
 * the "group_sync" key and rebuilds the total from them. increment() changes only memory, and
 * reset() clears memory, closes the dialog and notifies the listener. showDialogIfNeeded() opens a
 * BackgroundSyncDialog only when it is not suppressed, the "block_ui_during_group_sync" config
 * value is "true" and startSync() has not yet been called. refreshDialog() needs that dialog to
 * exist.
 */
package app.dialog;

import android.content.Context;

import com.elvonia.core.webshell.BrowserShell;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import app.config.AppConfig;
import app.content.ContentQueries;

public class GroupSyncManager {

    // ─── SINGLETON ──────────────────────────────────────────────────────────

    public static volatile GroupSyncManager instance;
    public static final String LOCK = "n";

    /**
     * Double-checked creation: the second null test inside the lock stops two threads that both
     * saw null from each building an instance, and the volatile field makes the finished object
     * visible to other threads.
     */
    public static GroupSyncManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new GroupSyncManager();
                }
            }
        }
        return instance;
    }

    // ─── STATE ──────────────────────────────────────────────────────────────

    public JSONObject groupCounts = new JSONObject();
    public boolean syncing = false;
    public boolean suppressed = false;
    public int totalCount = 0;
    public GroupSyncListener listener;
    public BackgroundSyncDialog dialog;

    // ─── CONSTRUCTOR ────────────────────────────────────────────────────────

    public GroupSyncManager() {
        try {
            // A null or empty stored value keeps the initial empty object and a total of 0.
            String saved = ContentQueries.getObjectValue("group_sync");
            if (saved != null && saved.length() > 0) {
                groupCounts = new JSONObject(saved);
                // The total is not stored; it is always rebuilt from the loaded per-group values.
                totalCount = computeTotal();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // ─── DIALOG MANAGEMENT ──────────────────────────────────────────────────

    private void showDialog(Context context) {
        dialog = new BackgroundSyncDialog(context);
        dialog.show();
    }

    // ─── INCREMENT ──────────────────────────────────────────────────────────

    /**
     * Increments the counter of the given group and the total count.
     */
    public void increment(String groupId) {
        try {
            // An unseen group starts at 0, so its first increment stores 1; for example, with a
            // total of 5 the total becomes 6.
            if (!groupCounts.has(groupId)) groupCounts.put(groupId, 0);
            int value = groupCounts.getInt(groupId);
            groupCounts.put(groupId, value + 1);
            totalCount++;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ─── PERSISTENCE ────────────────────────────────────────────────────────

    public void save() {
        // Only the per-group map is written; totalCount comes back through computeTotal() when the
        // next instance is constructed.
        ContentQueries.saveObject(
                "group_sync", "group_sync", "content", groupCounts.toString(), false, "");
    }

    // ─── RESET ──────────────────────────────────────────────────────────────

    /**
     * Clears the sync state and group counts, dismisses the dialog and
     * notifies the listener.
     */
    public void reset() {
        // Only memory is cleared; stored counts stay until the next save().
        syncing = false;
        // A new object is assigned, so a reference obtained earlier from getGroupCounts() still
        // holds the old counts.
        groupCounts = new JSONObject();
        totalCount = 0;
        // The dialog reference is dropped only when the dialog is showing; a hidden dialog stays
        // referenced.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        // The listener runs after all state is cleared, so it sees zero counts.
        if (listener != null) listener.onReset();
    }

    // ─── GETTERS ────────────────────────────────────────────────────────────

    public int getTotalCount() { return totalCount; }
    public JSONObject getGroupCounts() { return groupCounts; }
    public boolean isSyncing() { return syncing; }

    // ─── HELPERS ────────────────────────────────────────────────────────────

    public final int computeTotal() {
        int sum = 0;
        JSONObject obj = getGroupCounts();
        Iterator<String> keys = obj.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            sum += obj.optInt(key);
        }
        return sum;
    }

    public void startSync() {
        syncing = true;
    }

    public void setSuppressed(boolean suppressedValue) {
        suppressed = suppressedValue;
    }

    public void setListener(GroupSyncListener classListener) {
        listener = classListener;
    }

    public void refreshDialog() {
        try {
            // If no dialog has been created, the null dereference is caught and printed.
            dialog.showContinueButton();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showDialogIfNeeded(Context mActivity) {
        if (suppressed) return;
        // Only the exact string "true" enables the blocking dialog; any other value or a missing
        // one disables it.
        boolean reset = "true".equals(AppConfig.getInstance().getString2("block_ui_during_group_sync"));

        String.valueOf(isSyncing());
        if (reset && !isSyncing()) {
            // This check keeps a second dialog from stacking on one that is showing; mActivity
            // must be a BrowserShell because of the cast, and the dialog is built on its UI
            // thread.
            if (dialog == null || !dialog.isShowing()) {
                ((BrowserShell) mActivity).runOnUiThread(() -> showDialog(mActivity));
            }
        }
    }

    // ─── INTERFACE ──────────────────────────────────────────────────────────

    public interface GroupSyncListener {
        void onReset();
    }
}
