/*
 * Downloads a URL to a local file through the system DownloadManager, blocking until it finishes,
 * and builds signed service URLs. downloadFile sends a HEAD request to pick up one redirect,
 * enqueues a hidden download with Referer and User-Agent headers taken from app config, then polls
 * that download's status every 500 ms. buildAuthUrl adds a requestfrom=app marker, prepares the
 * URL and signs it together with a relative path, returning an empty string on any exception.
 */
package app.screen;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.elvonia.core.CoreApplication;

import java.io.File;

import app.config.AppConfig;
import app.config.UrlUtils;
import app.config.HttpClient;
import app.config.HttpResponse;
import app.security.UrlSigner;
import app.core.AppContext;
import app.core.FileUtils;

public class DownloadHelper {

    public static String TAG = "ElvoniaDownloadManager";

    /**
     * Returns true only on the successful status; failure, removal of the entry and any exception
     * give false. It loops with Thread.sleep, so the calling thread is blocked for the whole
     * download.
     */
    public static boolean downloadFile(String url, String destinationFileName) {
        try {
            // Step 1: Resolve the redirect target, if any
            HttpResponse conn = HttpClient.head(url);
            String finalUrl = url;
            int code = conn.statusCode.intValue();
            if (code != 200) {
                // Only 301, 302 and 303 are followed, and only one hop: the first Location header
                // is used as given. Any other non-200 code keeps the original URL.
                if (code == 302 || code == 301 || code == 303) {
                    finalUrl = conn.location;
                }
            }

            // Step 2: Set up DownloadManager with updated URL
            DownloadManager downloadManager = (DownloadManager)
                    CoreApplication.getAppContext().getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request =
                    new DownloadManager.Request(Uri.parse(finalUrl));
            request.allowScanningByMediaScanner();
            request.setMimeType("*/*");
            request.addRequestHeader("Referer", AppConfig.getInstance().getString2("APIDOMAIN"));
            request.addRequestHeader("Cache-Control", "no-cache");
            request.addRequestHeader("User-Agent", AppConfig.getInstance().getString2("useragentdetail"));
            request.setNotificationVisibility(
                    DownloadManager.Request.VISIBILITY_HIDDEN);
            // Save to provided file name
            File dest = new File(destinationFileName);
            // Parent directories are created only when the target file does not exist yet.
            if(!dest.exists()){
                FileUtils.ensureParentDirectory(destinationFileName);
            }
            request.setDestinationUri(Uri.fromFile(dest));

            long downloadId = downloadManager.enqueue(request);

            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            // The filter ORs together every status, so the entry matches whatever state it is in;
            // an empty cursor therefore means the entry itself is gone.
            query.setFilterByStatus(DownloadManager.STATUS_PAUSED | DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING | DownloadManager.STATUS_SUCCESSFUL | DownloadManager.STATUS_FAILED);
            boolean isDownloading = true;
            while(isDownloading){
                Cursor cursor = downloadManager.query(query);
                try {
                if(cursor.moveToFirst()){
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
                    int reason = cursor.getInt(columnIndex);

                    // Returns true on STATUS_SUCCESSFUL and false on STATUS_FAILED; while the
                    // download is pending, running or paused the loop polls again.
                    switch (status) {
                        case DownloadManager.STATUS_SUCCESSFUL:
                            return true;

                        case DownloadManager.STATUS_FAILED:
                        case 3:
                            return false;

                        default:
                            break;
                    }
                } else {
                    // The entry was removed or cancelled, so there is nothing left to wait for.
                    return false;
                }
                } finally {
                    // The cursor is closed on every pass, including the passes that return.
                    cursor.close();
                }
                // Polls every 500 ms with no timeout, so a download that stays pending or paused
                // keeps the caller waiting.
                Thread.sleep(500);
            }
         

        } catch (Exception e) {
         e.getLocalizedMessage();
         return false;
        }
        return false;
    }



    public static String buildAuthUrl(String serviceUrl, String relativePath, String scheme){
		try {
			if(serviceUrl.contains("?")) {
				serviceUrl += "&requestfrom=app";
			}
			else {
				serviceUrl += "?requestfrom=app";
			}
			String signature = UrlUtils.prepareUrl(serviceUrl);

			if (scheme.length() > 0) {
				scheme.equals("local");
			}
			return UrlSigner.sign(signature, relativePath);
		} catch (Exception e){
			AppContext.getServices().getLogger().error(TAG +"getAuthURL" + e.getLocalizedMessage());
			return "";
		}
	}
}
