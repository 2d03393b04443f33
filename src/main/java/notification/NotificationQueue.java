package notification;

import app.notification.NotificationSyncHelper;
import app.notification.PdfHistoryUploader;

/**
 * The notification work of one background cycle: the user's new notifications are fetched and
 * shown, and the stored PDF view history is uploaded.
 */
public class NotificationQueue {

    public void process() {
        if (!NetworkState.isOnline()) {
            return;
        }
        NotificationSyncHelper.syncNotifications();
        PdfHistoryUploader.uploadAllPdfHistory();
    }
}
