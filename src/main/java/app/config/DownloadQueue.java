package app.config;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.elvonia.core.CoreApplication;
import com.elvonia.core.DownloadForegroundService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

import app.content.ContentQueries;
import app.core.AppContext;
import app.core.FileUtils;
import app.db.DatabaseHelper2;
import app.db.DatabaseManager;
import app.io.StreamUtils;
import app.screen.AppUtils;
import app.util.DownloadUtils;
import crypto.CryptoFactory;
import storage.StorageUtils;

/**
 * The app's file queue. Downloads are rows of "filedownload" (status "0" pending, "2" done), each
 * with a "fileexpirytable" row that records the object it belongs to (status "1" queued, "2"
 * downloaded). Form file uploads are "filedownload" rows with an upload_id. Also file-system
 * helpers and the database mail.
 */
public class DownloadQueue {

    public static String logTag = "DownloadQueue";

    /**
     * Queues one file. Takes the keys OfflineContentManager and SyncManager send: objectid (or nid),
     * serverurl (or url), localurl relative to the document root (else video/<objectid>/<file name
     * of the url>), containerid, objecttype, type, courseid, categoryid, groupid, youtubeid, format,
     * expiryduration and message. Queueing a file of a course or category marks that download as in
     * progress (status "1").
     */
    public static void enqueue(JSONObject request) {
        try {
            String objectId = request.has("objectid") ? request.getString("objectid") : request.optString("nid");
            String serverUrl = request.has("serverurl") ? request.getString("serverurl") : request.optString("url");
            String localUrl = request.optString("localurl");
            if (localUrl.length() == 0 && serverUrl.length() > 0) {
                // A bare metadata object (a subtitle) goes to the object's folder under its file name.
                localUrl = "video/" + objectId + "/" + new File(new URL(serverUrl).getPath()).getName();
            }
            if (serverUrl.length() == 0 || localUrl.length() == 0) {
                AppContext.getInstance().getLogger().error(logTag + " enqueue without url " + request);
                return;
            }
            // Stored the way DownloadStateManager looks paths up.
            localUrl = DownloadUtils.getFilePath(localUrl);
            String categoryId = request.optString("categoryid");
            String courseId = request.optString("courseid");
            String groupId = request.optString("groupid");

            String fileId = null;
            Cursor cursor = DatabaseHelper2.query("filedownload", new String[]{"id"}, "local_url = ? and status != '2' and ifnull(upload_id, '') = ''",
                    new String[]{localUrl}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    fileId = cursor.getString(0);
                }
                cursor.close();
            }
            ContentValues file = new ContentValues();
            file.put("server_url", serverUrl);
            file.put("local_url", localUrl);
            file.put("status", "0");
            if (fileId == null) {
                fileId = String.valueOf(DatabaseHelper2.insert("filedownload", null, file));
            } else {
                DatabaseHelper2.update("filedownload", file, "id = ?", new String[]{fileId});
            }

            DatabaseHelper2.delete("fileexpirytable", "objectid = ? and ifnull(categoryid, '') = ? and ifnull(courseid, '') = ? and ifnull(groupid, '') = ?",
                    new String[]{objectId, categoryId, courseId, groupId});
            saveExpiryRow(request, objectId, fileId, localUrl, "1");

            if (categoryId.length() > 0) {
                ContentQueries.addOrUpdateCategoryDownloadStatus(groupId, categoryId, "1");
            }
            if (courseId.length() > 0) {
                ContentQueries.addOrUpdateCourseDownloadStatus(courseId, "1");
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger().error(logTag + " enqueue " + e.getMessage());
        }
    }

    /**
     * Records a file the page downloaded itself (JsBridgeTask "DOWNLOAD") as downloaded.
     */
    public static void saveLink(JSONObject link) {
        try {
            String objectId = link.has("objectid") ? link.getString("objectid") : link.optString("nid");
            saveExpiryRow(link, objectId, "", DownloadUtils.getFilePath(link.optString("localurl")), "2");
        } catch (Exception e) {
            AppContext.getInstance().getLogger().error(logTag + " saveLink " + e.getMessage());
        }
    }

    static void saveExpiryRow(JSONObject request, String objectId, String fileId, String localUrl, String status) {
        ContentValues row = new ContentValues();
        row.put("objectid", objectId);
        row.put("objecttype", request.optString("objecttype"));
        row.put("type", request.optString("type"));
        row.put("container_id", request.optString("containerid"));
        row.put("categoryid", request.optString("categoryid"));
        row.put("courseid", request.optString("courseid"));
        row.put("groupid", request.optString("groupid"));
        row.put("youtubeid", request.optString("youtubeid"));
        row.put("format", request.optString("format"));
        row.put("expiry_hours", request.optString("expiryduration"));
        row.put("message", request.optString("message"));
        row.put("file_id", fileId);
        row.put("local_url", localUrl);
        row.put("status", status);
        if (status.equals("2")) {
            row.put("download_timestamp", now());
        }
        DatabaseHelper2.insert("fileexpirytable", null, row);
    }

    /** The form of download_timestamp: UTC "yyyy-MM-dd HH:mm:ss", as SQLite's strftime reads it. */
    static SimpleDateFormat timestampFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    static String now() {
        return timestampFormat().format(new Date());
    }

    /**
     * Pending, not paused downloads as [{id, server_url, local_url}], oldest first.
     */
    public static JSONArray getPendingDownloads() {
        JSONArray pending = new JSONArray();
        Cursor cursor = null;
        try {
            cursor = DatabaseHelper2.rawQuery("select id, server_url, local_url from filedownload where status = '0'"
                    + " and ifnull(upload_id, '') = '' and lower(ifnull(is_paused, '')) != 'true' order by id", null);
            while (cursor != null && cursor.moveToNext()) {
                pending.put(new JSONObject().put("id", cursor.getString(0)).put("server_url", cursor.getString(1))
                        .put("local_url", cursor.getString(2)));
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger().error(logTag + " getPendingDownloads " + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return pending;
    }

    /**
     * Marks row id of table done; for "FILEDOWNLOAD" its object becomes downloaded.
     */
    public static void markDone(String id, String table) {
        try {
            ContentValues values = new ContentValues();
            values.put("status", "2");
            DatabaseHelper2.update(table, values, "id = ?", new String[]{id});
            if (table.equalsIgnoreCase("filedownload")) {
                values.put("download_timestamp", now());
                DatabaseHelper2.update("fileexpirytable", values, "file_id = ?", new String[]{id});
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger().error(logTag + " markDone " + e.getMessage());
        }
    }

    /**
     * Fetches serverUrl into localPath (following redirects), encrypted when the path matches
     * encryptedfilelist, and shows the progress in the download notification. A paused download
     * stops and is retried after the resume. False on any failure; the partial file is removed.
     */
    public static boolean download(String serverUrl, String localPath, String fileId) {
        HttpURLConnection connection = null;
        File file = new File(localPath);
        boolean writing = false;
        try {
            DownloadForegroundService.setNotificationTitle(file.getName());
            DownloadForegroundService.setNotificationUrl(DownloadForegroundService.buildNotificationData(serverUrl));
            showProgress(0);

            String url = serverUrl;
            for (int redirects = 0; ; redirects++) {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setInstanceFollowRedirects(false);
                if (AppConfig.getInstance().getString2("useragentdetail").length() > 0) {
                    connection.setRequestProperty("User-Agent", AppConfig.getInstance().getString2("useragentdetail"));
                }
                int code = connection.getResponseCode();
                if (code >= 300 && code < 400 && connection.getHeaderField("Location") != null && redirects < 5) {
                    url = new URL(new URL(url), connection.getHeaderField("Location")).toString();
                    connection.disconnect();
                    continue;
                }
                if (code != HttpURLConnection.HTTP_OK) {
                    AppContext.getInstance().getLogger().error(logTag + " download " + serverUrl + " status " + code);
                    return false;
                }
                break;
            }

            file.getParentFile().mkdirs();
            writing = true;
            OutputStream out = null;
            String encryptedList = AppConfig.getInstance().getString2("encryptedfilelist");
            if (Boolean.parseBoolean(AppConfig.getInstance().getString2("resource_encrypt")) && encryptedList.length() > 0
                    && Pattern.compile(encryptedList, Pattern.CASE_INSENSITIVE).matcher(localPath).matches()) {
                out = CryptoFactory.openEncryptStream(localPath);
            }
            if (out == null) {
                out = new FileOutputStream(file);
            }
            long total = connection.getContentLengthLong();
            long done = 0;
            int shown = 0;
            boolean complete = false;
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (AppConstants.AppState.paused) {
                        break;
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    if (progress > shown && progress < 100) {
                        shown = progress;
                        showProgress(progress);
                    }
                }
                complete = read == -1;
            } finally {
                out.close();
            }
            if (!complete) {
                deleteFile(localPath);
                return false;
            }
            showProgress(100);
            return true;
        } catch (Exception e) {
            AppContext.getInstance().getLogger().error(logTag + " download " + serverUrl + " " + e.getMessage());
            if (writing) {
                deleteFile(localPath);
            }
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * A notification that cannot be shown does not stop the download.
     */
    static void showProgress(int progress) {
        try {
            DownloadForegroundService.updateNotification(progress);
        } catch (Exception e) {
            AppContext.getInstance().getLogger().error(logTag + " showProgress " + e.getMessage());
        }
    }

    /**
     * Drops the object's downloaded and queued files and their rows.
     */
    public static void remove(String objectId) {
        Cursor cursor = null;
        try {
            cursor = DatabaseHelper2.rawQuery("select local_url from fileexpirytable where objectid = ?", new String[]{objectId});
            while (cursor != null && cursor.moveToNext()) {
                if (cursor.getString(0) != null) {
                    deleteFile(cursor.getString(0));
                }
            }
            FileStatusChecker.clearStatuses(new ArrayList<>(Arrays.asList(objectId)));
        } catch (Exception e) {
            AppContext.getInstance().getLogger().error(logTag + " remove " + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Empties the queue: pending downloads and their queued objects are dropped.
     */
    public static void clear() {
        try {
            DatabaseHelper2.delete("filedownload", "status != '2' and ifnull(upload_id, '') = ''", null);
            DatabaseHelper2.delete("fileexpirytable", "status != '2'", null);
        } catch (Exception e) {
            AppContext.getInstance().getLogger().error(logTag + " clear " + e.getMessage());
        }
    }

    /**
     * Queues a form file for upload; FormSync.uploadFiles sends it.
     */
    public static void queueFile(String serverUrl, String localUrl, String uploadId) {
        try {
            ContentValues values = new ContentValues();
            values.put("server_url", serverUrl);
            values.put("local_url", localUrl);
            values.put("upload_id", uploadId);
            values.put("status", "0");
            DatabaseHelper2.insert("filedownload", null, values);
        } catch (Exception e) {
            AppContext.getInstance().getLogger().error(logTag + " queueFile " + e.getMessage());
        }
    }

    /**
     * The queued uploads of a form as [{id, server_url, local_url, upload_id}].
     */
    public static JSONArray getFilesForForm(String formId) {
        JSONArray files = new JSONArray();
        Cursor cursor = null;
        try {
            cursor = DatabaseHelper2.rawQuery("select id, server_url, local_url, upload_id from filedownload where upload_id like ?",
                    new String[]{formId + "##%"});
            while (cursor != null && cursor.moveToNext()) {
                files.put(new JSONObject().put("id", cursor.getString(0)).put("server_url", cursor.getString(1))
                        .put("local_url", cursor.getString(2)).put("upload_id", cursor.getString(3)));
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger().error(logTag + " getFilesForForm " + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return files;
    }

    public static void setStatus(String id, String status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        DatabaseHelper2.update("filedownload", values, "id = ?", new String[]{id});
    }

    public static HttpResponse uploadFile(String url, String localUrl) {
        return new HttpClient().upload(url, localUrl);
    }

    /**
     * Page uploads go one at a time.
     */
    public static synchronized HttpResponse queueUpload(String url, String localUrl) {
        return uploadFile(url, localUrl);
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    public static boolean exists(String path) {
        return fileExists(path);
    }

    /**
     * Deletes the file and the ".len" file written beside an encrypted one.
     */
    public static void deleteFile(String path) {
        StorageUtils.deleteFile(path);
    }

    public static void deleteDirectory(String path) {
        FileUtils.deleteRecursively(new File(path));
    }

    /**
     * Deletes everything inside the directory and keeps the directory.
     */
    public static void clearDir(String path) {
        File[] children = new File(path).listFiles();
        if (children != null) {
            for (File child : children) {
                FileUtils.deleteRecursively(child);
            }
        }
    }

    /**
     * The "Report issue" button: mails the database off the UI thread.
     */
    public static void process(boolean requestedByServer) {
        new Thread(() -> mailDatabase(requestedByServer)).start();
    }

    /**
     * Zips the databases and the preferences into the cache folder and opens the e-mail chooser
     * with the zip attached (AppUtils.sendReportEmail adds the device details).
     */
    public static void mailDatabase(boolean requestedByServer) {
        try {
            Context context = CoreApplication.getAppContext();
            AppUtils.savePreferencesToFile();
            File zip = new File(context.getCacheDir(), "database.zip");
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
                File[] files = new File(DatabaseManager.databaseDir).listFiles();
                for (File file : files == null ? new File[0] : files) {
                    if (!file.isFile()) {
                        continue;
                    }
                    out.putNextEntry(new ZipEntry(file.getName()));
                    try (InputStream in = new FileInputStream(file)) {
                        StreamUtils.copy(in, out);
                    }
                    out.closeEntry();
                }
            }
            AppContext.getInstance().getLogger().info(logTag + " mailDatabase requested by server: " + requestedByServer);
            AppUtils.sendReportEmail(new String[0], context.getPackageName() + " database",
                    new String[]{zip.getAbsolutePath()}, "");
        } catch (Exception e) {
            AppContext.getInstance().getLogger().error(logTag + " mailDatabase " + e.getMessage());
        }
    }
}
