package app.config;

import android.database.Cursor;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

import app.content.ContentQueries;
import app.core.AppContext;
import app.db.DatabaseHelper2;

/**
 * Download status of objects, read from the fileexpirytable rows that DownloadQueue writes.
 */
public class FileStatusChecker {

    public static String logTag = "FileStatusChecker";

    /**
     * Status of the object's newest row as {"filestatus":"Available|In Progress|Not Available",
     * "version":"new|old"}. Available needs the downloaded file on disk and unexpired
     * (expiry_hours after download_timestamp); In Progress needs its download still queued. The
     * version is "old" when a version is asked for and the row holds another one.
     */
    public static String getFileStatus(String objectId, String version, String format, String mode, String type) {
        String status = "Not Available";
        String fileVersion = "new";
        Cursor cursor = null;
        try {
            cursor = DatabaseHelper2.rawQuery("select status, youtubeid, local_url, file_id, expiry_hours, download_timestamp"
                    + " from fileexpirytable where objectid = ? order by id desc", new String[]{objectId});
            if (cursor != null && cursor.moveToFirst()) {
                if (version != null && version.length() > 0 && !version.equals(cursor.getString(1))) {
                    fileVersion = "old";
                }
                if ("2".equals(cursor.getString(0))) {
                    if (cursor.getString(2) != null && new File(cursor.getString(2)).exists()
                            && !isExpired(cursor.getString(4), cursor.getString(5))) {
                        status = "Available";
                    }
                } else if (isQueued(cursor.getString(3))) {
                    status = "In Progress";
                }
            }
            return new JSONObject().put("filestatus", status).put("version", fileVersion).toString();
        } catch (Exception e) {
            AppContext.getInstance().getLogger().error(logTag + " getFileStatus " + e.getMessage());
            return "{\"filestatus\":\"Not Available\",\"version\":\"new\"}";
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    static boolean isQueued(String fileId) {
        Cursor cursor = DatabaseHelper2.rawQuery("select id from filedownload where id = ? and status != '2'", new String[]{fileId == null ? "" : fileId});
        try {
            return cursor != null && cursor.moveToFirst();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    static boolean isExpired(String expiryHours, String downloadTimestamp) {
        try {
            if (expiryHours == null || expiryHours.length() == 0 || Long.parseLong(expiryHours) <= 0 || downloadTimestamp == null) {
                return false;
            }
            return System.currentTimeMillis() > DownloadQueue.timestampFormat().parse(downloadTimestamp).getTime() + Long.parseLong(expiryHours) * 3600000L;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isDownloaded(String objectId) {
        try {
            return new JSONObject(getFileStatus(objectId, "", "", "", "")).getString("filestatus").equals("Available");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True when the object has a queued or downloaded file.
     */
    public static boolean isAddedForDownload(String objectId) {
        Cursor cursor = DatabaseHelper2.rawQuery("select id from fileexpirytable where objectid = ?", new String[]{objectId});
        try {
            return cursor != null && cursor.moveToFirst();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * {objectid, youtubeid, format} of the object's newest row, {} when it has none.
     */
    public static JSONObject getFileDetails(String objectId) {
        JSONObject details = new JSONObject();
        Cursor cursor = null;
        try {
            cursor = DatabaseHelper2.rawQuery("select objectid, youtubeid, format from fileexpirytable where objectid = ? order by id desc",
                    new String[]{objectId});
            if (cursor != null && cursor.moveToFirst()) {
                details.put("objectid", cursor.getString(0)).put("youtubeid", cursor.getString(1)).put("format", cursor.getString(2));
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger().error(logTag + " getFileDetails " + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return details;
    }

    /**
     * Forgets the objects' files: their queued downloads and their rows.
     */
    public static void clearStatuses(ArrayList<String> objectIds) {
        for (String objectId : objectIds) {
            try {
                DatabaseHelper2.delete("filedownload", "id in (select file_id from fileexpirytable where objectid = ?)", new String[]{objectId});
                DatabaseHelper2.delete("fileexpirytable", "objectid = ?", new String[]{objectId});
            } catch (Exception e) {
                AppContext.getInstance().getLogger().error(logTag + " clearStatuses " + e.getMessage());
            }
        }
    }

    /**
     * Records the category ({groupid, categoryid}) as a download in progress.
     */
    public static void saveStatus(JSONObject params) {
        try {
            ContentQueries.addOrUpdateCategoryDownloadStatus(params.optString("groupid"), params.getString("categoryid"), "1");
        } catch (Exception e) {
            AppContext.getInstance().getLogger().error(logTag + " saveStatus " + e.getMessage());
        }
    }
}
