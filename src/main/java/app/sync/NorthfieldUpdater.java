/*
 * Carries the same preference-flag gate as the other upgrade steps, but runUpdate only writes a
 * log line, so running it just records flagKey as "UPDATED" through markUpgraded.
 */
package app.sync;

import app.update.Updater;

import app.core.AppContext;

public class NorthfieldUpdater implements Updater {

    public static final String TAG = "j";
    public final String flagKey = "Vidyamandir_38_update";

    @Override
    public boolean needsUpdate() {
        // True while the stored flag is missing or anything other than exactly "UPDATED".
        return readUpdateStatus().equals("NOT_UPDATED");
    }

    @Override
    public void markUpgraded() {
        AppContext.getInstance().getLogger().info(TAG + " marking app as upgraded ");
        AppContext.getInstance().getPreferences().putValue(flagKey, "UPDATED");
    }

    @Override
    public void runUpdate() {
        // The try holds only the log call; no data is changed for this client.
        try {
            AppContext.getInstance().getLogger().info(TAG +
                    " updating Northfield to app version 38");

        } catch (Exception e) {
            AppContext.getInstance().getLogger().error(TAG +
                    " update " + e.getMessage());
        }
    }

    public String readUpdateStatus() {
        String update_status = AppContext.getInstance().getPreferences().getValue(flagKey);
        if (update_status != null && update_status.equals("UPDATED")) {
            return "UPDATED";
        } else {
            return "NOT_UPDATED";
        }
    }
}
