package app.notification;

import app.config.AppConstants;
import app.sync2.CronManager;

/**
 * Session sync: while the app runs, the user's changed content is fetched between the background
 * service's cycles.
 */
public class UserSync {

    public static void run() {
        CronManager.executeSync(AppConstants.SyncType.AUTO);
    }
}
