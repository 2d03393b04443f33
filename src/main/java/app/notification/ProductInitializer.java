package app.notification;

import app.config.AppConstants;
import app.content.FormSync;
import app.core.AppContext;

/**
 * Queues the download of the signed-in user's products; SyncManager stores them and the latest
 * product expiry when the answer is processed.
 */
public class ProductInitializer {

    public static void initialize(boolean adaptive) {
        String uid = AppContext.getInstance().getSession().getUserId();
        if (uid == null || uid.length() == 0) {
            return;
        }
        String url = AppConstants.Urls.userProductsUrl + "&uid=" + uid + "&requestfrom=syncservice";
        FormSync.downloadFormWithAdaptive(url, "product-" + uid, adaptive);
    }
}
