package app.notification;

import app.bootstrap.AppController;
import app.config.AppConfig;
import app.core.AppContext;
import app.dialog.GroupSyncManager;
import app.download.DownloadManager2;
import app.sync3.SyncManager;

/**
 * Starts syncs outside the background service's own schedule.
 */
public class BackgroundSync {

    /**
     * Wakes the background service so that a sync cycle (which also reports the push token) runs
     * now.
     */
    public static void start() {
        AppController.getInstance().startBackgroundService();
    }

    /**
     * Group sync of the signed-in user on the calling thread. Only a complete run clears the
     * pending mark; the progress counts are saved either way.
     */
    public static synchronized boolean startSync() {
        SyncManager syncManager = new SyncManager();
        boolean done = syncManager.saveAllGroupsForUser() && !syncManager.syncFailed;
        if (done) {
            SyncFlags.clearPendingFlags();
        }
        GroupSyncManager.getInstance().save();
        AppContext.getInstance().getLogger().info("BackgroundSync group sync " + (done ? "done" : "not complete"));
        return done;
    }

    /**
     * With an SD card document root set, the queued downloads are started, so that they land on
     * the card.
     */
    public static void syncSdcard() {
        if (AppConfig.getInstance().getString2("sdcarddocumentroot").length() > 0) {
            new DownloadManager2().startPendingDownloads();
        }
    }
}
