/*
 * Keeps the content-sync point and turns each server response into queued download work.
 * executeSync and executeAdaptiveSync both hold the shared lock and read a stored timestamp from
 * the single metasyncsettings row. Each builds a SyncRequest and passes it to fetchCronData; the
 * adaptive path does this only when the user has an adaptive group id. fetchCronData downloads the
 * URL and accepts only a body that parses as a JSON array. It writes that body to a timestamped
 * file under the form directory and enqueues a FORMDOWNLOAD event, after which both execute
 * methods start SyncService. verifyTimestamp repairs cron_last_sync_time: it keeps a valid stamp,
 * or else rebuilds it from the oldest cron-table row and clears that table, or else falls back to
 * two months ago.
 */
package app.sync2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.core.AppContext;
import app.core.FileUtils;

import app.config.AppConfig;
import app.config.AppConstants;
import app.config.HttpClient;
import app.config.HttpResponse;
import app.config.StringUtils;
import app.content.ContentQueries;
import app.content.EventQueue;
import app.content.NotificationStore;
import app.db.DatabaseHelper2;
import app.sync3.SyncService;
import app.util.ListUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CronManager {

    /**
     * Shared monitor held by both execute methods, so one sync's reads and writes of the sync
     * timestamps and its SyncService start never interleave with the other's.
     */
    public static final Object lock = new Object();

    /**
     * Stores the request's timestamp as the last cron sync time.
     */
    public static void addCron(SyncRequest request) {
        try {
            String userId = AppContext.getInstance().getSession().getUserId();
            // The stamp goes into cron_last_sync_time, and with a non-empty user id it is also
            // saved as the user's server_time setting; any failure is only logged.
            CronManager.updateSyncTime(request.getTimestamp(), userId, null);
        } catch (Exception ex) {
            AppContext.getInstance().getLogger().error("CronManager Exception in add cron " + ex.getMessage());
        }
    }

    /**
     * Runs the adaptive content sync
     */
    public static void executeAdaptiveSync(AppConstants.SyncType syncType) {
        try {
            synchronized (lock) {
                // Renames the calling thread itself, so the name stays after this method returns.
                Thread.currentThread().setName("BACKGROUND_THREAD");
                AppContext.getInstance().getLogger().debug("Executing content sync cron job");

                // Marks a data sync as in progress in the session; executeSync's finally block is
                // where the flag is set back to false.
                AppContext.getInstance().getSession().putString("datasync", "true");

                //If network is inactive return
                if (AppConstants.AppState.offline) {
                    // Returning inside the try still runs the finally block, so offline mode is
                    // switched back off.
                    return;
                }

                String uid = AppContext.getInstance().getSession().getUserId();

                //Get adaptive last sync time
                String ts = CronManager.getAdaptiveLastSyncTime(uid);

                SyncRequest syncRequest = new SyncRequest(Long.parseLong(ts));
                syncRequest.setSyncType(syncType);

                //Get user group id
                String userGroupId = ContentQueries.getAdaptiveUserGroupId(uid);

                // Offline mode stays on while the adaptive data is fetched and SyncService starts,
                // and the finally block turns it off whether or not that succeeded.
                SyncService.setOfflineMode(true);

                // With no adaptive group id nothing is downloaded, but SyncService is still
                // started.
                if (!StringUtils.isEmpty(userGroupId)) {
                    // The adaptive request carries uid, adaptive=true and groups, and frequency
                    // "1" is handed on to the queued event.
                    CronManager.fetchCronData(new SyncRequest(uid, userGroupId, Long.parseLong(ts), true), "1");
                }

                // Initiate a Sync Request.
                SyncService.getInstance().init();
            }
        } catch (Exception ex) {
            AppContext.getInstance().getLogger().error("CronManager executeCron " + ex.getMessage());
        } finally {
            try {
                SyncService.setOfflineMode(false);
            } catch (Exception ex) {
                AppContext.getInstance().getLogger().error("CronManager Exception in show_sync_toast " + ex.getMessage());
            }
        }
    }

    public static void executeSync(AppConstants.SyncType syncType) {
        try {
            synchronized (lock) {
                Thread.currentThread().setName("BACKGROUND_THREAD");
                AppContext.getInstance().getLogger().debug("Executing content sync cron job");

                AppContext.getInstance().getSession().putString("datasync", "true");

                //If network is inactive return
                if (AppConstants.AppState.offline) {
                    return;
                }

                // Gives "0" when metasyncsettings has no row, and "" when the user id or the
                // stored value is null. An empty string makes Long.parseLong throw, so the fetch
                // is skipped and only the finally block runs.
                String ts = CronManager.getLastCronTimeStamp(AppContext.getInstance().getSession().getUserId());
                SyncRequest syncRequest = new SyncRequest(Long.parseLong(ts));
                syncRequest.setSyncType(syncType);

                // Regular syncs pass frequency "0" to the queued event, while adaptive ones pass
                // "1".
                CronManager.fetchCronData(syncRequest, "0");
                SyncService.setOfflineMode(false);

                // Initiate a Sync Request.
                SyncService.getInstance().init();
            }
        } catch (Exception ex) {
            AppContext.getInstance().getLogger().error("CronManager executeCron " + ex.getMessage());
        } finally {
            try {
                // Runs even after an offline return or a caught failure, so the flag set above
                // does not stay true once this method ends.
                AppContext.getInstance().getSession().putString("datasync", "false");
                JSONObject klSyncJson = AppConfig.getInstance().getJsonObject("sync");
                // The toast shows only when the sync config has show_sync_toast that parses as
                // true. Because this is the finally block, it also shows after an offline return
                // or a logged failure.
                if (klSyncJson.has("show_sync_toast") && Boolean.parseBoolean(klSyncJson.get("show_sync_toast").toString())) {
                    AppContext.getInstance().getToaster().show("Sync completed successfully.");
                }
            } catch (Exception ex) {
                AppContext.getInstance().getLogger().error("CronManager Exception in show_sync_toast " + ex.getMessage());
            }
        }
    }

    /**
     * Downloads one sync URL and hands a valid body to the event queue through a file; failures
     * are logged and never thrown. A 404 instead writes the request's own timestamp to
     * cron_last_sync_time.
     */
    public static void fetchCronData(SyncRequest syncRequest, String freq) {
        try {
            // The cache key becomes the queued event's id, for example objectsmodified- followed
            // by the user id for a regular sync.
            String cronId = syncRequest.getCacheKey();

            String uid = AppContext.getInstance().getSession().getUserId();
            String pnsId = AppContext.getInstance().getSession().getString("fcmregid");

            // The push registration id is added to the parameters before the URL is built, so it
            // becomes part of the query string.
            syncRequest.getParams().put("fcmregid", pnsId);
            String url = syncRequest.toQueryString();

            url += "&requestfrom=syncservice";
            //Download the Http Response
            HttpResponse response = new HttpClient().get(url);

            //If network is inactive return
            if (AppConstants.AppState.offline) {
                // Checked after the download returns, so going offline during the request discards
                // the response.
                return;
            }

            if (response.getStatus() == HttpResponse.STATUS_OK) {
                // The body counts as valid only if it is non-empty, starts with [ and ends with ],
                // and also parses as a JSONArray. A parse failure overrides the bracket check:
                // "[]" passes, "{}" fails, and an HTTP 200 with an empty body is logged and
                // skipped.
                boolean valid = true;
                if (response.getBody().length() > 0) {
                    try {
                        String body = response.getBody();
                        if (body.startsWith("[") && body.endsWith("]")) {
                            valid = true;
                        } else {
                            valid = false;
                        }
                        new JSONArray(response.getBody());
                    } catch (Exception ex) {
                        AppContext.getInstance().getLogger().error("Cron Manager Cron with url " + url + " is failed " + ex.getMessage());
                        valid = false;
                    }
                } else {
                    valid = false;
                    AppContext.getInstance().getLogger().error("Cron Manager Cron with url " + url + " is failed " + " Content received as empty ");
                }

                if (!valid) {
                    return;
                }

                // Each response gets a new file under the form directory, named by Calendar's
                // current epoch milliseconds with a .txt suffix.
                String filePath = AppConstants.BaseUrls.getFormDir() + "/" + Calendar.getInstance().getTimeInMillis() + ".txt";
                String dir = filePath.substring(0, filePath.lastIndexOf("/"));

                // Directory creation, file creation and the write must succeed in that order. Only
                // once the body is on disk is the event enqueued with the URL, cache key, file
                // path and frequency; any failed step just logs and stops.
                if (FileUtils.createDirectory(filePath)) {
                    if (FileUtils.createFile(filePath)) {
                        if (FileUtils.writeFile(filePath, response.getBody(), false)) {
                            EventQueue.enqueue(url, cronId, "FORMDOWNLOAD", filePath, freq);
                        } else {
                            AppContext.getInstance().getLogger().error("CronManager Write file failed ");
                        }
                    } else {
                        AppContext.getInstance().getLogger().error("CronManager File creation failed ");
                    }
                } else {
                    AppContext.getInstance().getLogger().error("CronManager DIR creation failed ");
                }

            } else if (response.getStatus() == HttpResponse.STATUS_NOT_FOUND) {
                AppContext.getInstance().getLogger().error("Cron Manager Cron is not found url " + url);
                // A 404 sets cron_last_sync_time to the timestamp this request was built from.
                CronManager.updateSyncTime(String.valueOf(syncRequest.getTimestamp()), uid, null);
            } else {
                AppContext.getInstance().getLogger().error("Cron Manager Cron with url " + url + " is failed ");
            }
        } catch (Exception ex) {
            // The query string is rebuilt for the log, so it includes the fcmregid parameter if
            // that line was reached before the failure.
            AppContext.getInstance().getLogger().error("Cron Manager Cron with url " + syncRequest.toQueryString() + " is failed " + ex.getMessage());
        }
    }

    /**
     * Reads adaptive_last_sync_time from the first metasyncsettings row; a null user id returns
     * "", and a missing row or a query error returns "0". A null, empty or "0" value copies
     * cron_last_sync_time into the adaptive column for later calls. A null value then returns the
     * cron stamp right away, while "" or "0" is still returned as stored.
     */
    public static String getAdaptiveLastSyncTime(String userId) {
        if (userId == null) {
            return "";
        }
        String timeStamp = "0";
        Cursor cursor = null;
        try {
            cursor = DatabaseHelper2.rawQuery("SELECT adaptive_last_sync_time from metasyncsettings", new String[]{});
            if (cursor != null && cursor.moveToFirst()) {
                timeStamp = cursor.getString(0);

                // Below code is for handling empty or null records
                if (timeStamp == null || timeStamp.equals("") || timeStamp.equals("0")) {
                    String defaultTimestamp = CronManager.getLastCronTimeStamp(userId);
                    CronManager.updateAdaptiveSyncTime(defaultTimestamp, userId, null);
                }

                return timeStamp == null ? CronManager.getLastCronTimeStamp(userId) : timeStamp;
            }
        } catch (Exception ex) {
            AppContext.getInstance().getLogger().error("CronManager getAdaptiveLastCronTimeStamp " + ex.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return "0";
    }

    /**
     * Builds one SyncRequest per cron row, with the url column as its URL and cron_id as its cache
     * key; the timestamp comes from the URL's ts or timestamp parameter. A row that fails to parse
     * ends the loop through the catch, and the rows read before it are still returned.
     */
    public static List<SyncRequest> getAllCronJobs() {
        long startTime = System.currentTimeMillis();
        List<SyncRequest> list = new ArrayList<SyncRequest>();
        Cursor cursor = null;
        try {
            cursor = DatabaseHelper2.query("cron", new String[]{"cron_id", "url", "frequency"}, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    String url = cursor.getString(1);
                    String cronId = cursor.getString(0);
                    list.add(new SyncRequest(url, cronId));
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            AppContext.getInstance().getLogger().error("CronManager getAllCronJobs " + ex.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Returns cron_last_sync_time from the first settings row. A null user id or null value gives
     * "", and a missing row or query error gives "0"; hasValidTimestamp treats both as having no
     * sync point.
     */
    public static String getLastCronTimeStamp(String userId) {
        if (userId == null) {
            return "";
        }
        String timeStamp = "";
        Cursor c = null;
        try {
            c = DatabaseHelper2.rawQuery("SELECT cron_last_sync_time from metasyncsettings", new String[]{});
            if (c != null && c.moveToFirst()) {
                timeStamp = c.getString(0);
                if (timeStamp == null) {
                    timeStamp = "";
                }
                return timeStamp;
            }
        } catch (Exception ex) {
            AppContext.getInstance().getLogger().error("CronManager getLastCronTimeStamp " + ex.getMessage());
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return "0";
    }

    /**
     * Removes records from "cron" table and returns true if controlled
     * timestamp can be retrieved from "cron" table.
     */
    public static boolean repairTimestampFromCronTable() {
        boolean repaired = false;
        try {
            String userId = AppContext.getInstance().getSession().getUserId();

            AppContext.getInstance().getLogger().debug("CronManager verifyTimestamp: cron_last_sync_time is empty. Attempting to get least timestamp from crontable ");
            long timestamp = 0;
            List<SyncRequest> list = CronManager.getAllCronJobs();
            // Keeps the smallest job timestamp, with 0 meaning none seen yet; for example, stamps
            // 300, 120 and 450 leave 120.
            for (SyncRequest cron : list) {
                long jobTimestamp = Long.parseLong(cron.getTimestamp());
                if (timestamp == 0 || timestamp > jobTimestamp) {
                    timestamp = jobTimestamp;
                }
            }
            // With no cron rows the timestamp stays 0, so false is returned and verifyTimestamp
            // falls back to the default stamp.
            if (timestamp > 0) {
                AppContext.getInstance().getLogger().error("CronManager verifyTimestamp: updating cron_last_sync_time with the least timestamp from crontable. timestamp : " + timestamp);
                CronManager.updateSyncTime(String.valueOf(timestamp), userId, null);
                // The cron table is cleared only after reading the stamp back shows it was stored;
                // repaired is set to true whether or not that check passes.
                if (timestamp == Long.parseLong(CronManager.getLastCronTimeStamp(userId))) {
                    CronManager.removeAllCronJobs();
                } else {
                    AppContext.getInstance().getLogger().error("CronManager Error occured while saving cron_last_sync_time. ");
                }
                repaired = true;
            }
        } catch (Exception ex) {
            AppContext.getInstance().getLogger().error("CronManager verifyTimestamp " + ex.getMessage());
        }
        return repaired;
    }

    /**
     * Returns true if there is a valid timestamp as current sync point
     */
    public static boolean hasValidTimestamp() {
        boolean valid = false;
        try {
            String userId = AppContext.getInstance().getSession().getUserId();
            String timestamp = CronManager.getLastCronTimeStamp(userId);
            // For example, "" and " 0 " are not valid, while "12345" is.
            if (!ListUtils.isEmpty(timestamp) && !timestamp.trim().equals("0")) {
                valid = true;
            }
        } catch (Exception ex) {
            AppContext.getInstance().getLogger().error("CronManager verifyTimestamp " + ex.getMessage());
        }
        return valid;
    }

    public static void removeAllCronJobs() {
        AppContext.getInstance().getLogger().error("CronManager removing all cron jobs. stack: " + StringUtils.getStackTrace());
        // The 1=1 clause matches every row, and the error-level log with a stack trace records
        // which caller cleared the table.
        DatabaseHelper2.delete("cron", "1=1", new String[0]);
    }

    /**
     * Set a default timestamp two months back
     */
    public static void setDefaultTimestamp() {
        try {
            String userId = AppContext.getInstance().getSession().getUserId();
            AppContext.getInstance().getLogger().info("CronManager verifyTimestamp: Crontable and cron_last_sync_time both are empty");
            Calendar now = Calendar.getInstance();
            now.setTime(new Date());
            now.add(Calendar.MONTH, -2);
            // The stamp is in epoch seconds: now minus two calendar months, with the milliseconds
            // divided by 1000 and truncated.
            String newTimestamp = String.valueOf(now.getTimeInMillis() / 1000);
            AppContext.getInstance().getLogger().info("CronManager verifyTimestamp: Setting cron_last_sync_time as " + newTimestamp);
            CronManager.updateSyncTime(newTimestamp, userId, null);
        } catch (Exception ex) {
            AppContext.getInstance().getLogger().error("CronManager verifyTimestamp " + ex.getMessage());
        }
    }

    public static void updateAdaptiveSyncTime(String timestamp, String userId, SQLiteDatabase db) {
        try {
            AppContext.getInstance().getLogger().debug("CronManager setting cron_last_sync_time as " + timestamp);
            ContentValues values = new ContentValues();
            values.put("adaptive_last_sync_time", timestamp);
            int numRows = 0;
            // An empty where clause targets every row, so the update returns 0 only when the table
            // has no row yet. In that case one row is inserted, which keeps the table at a single
            // settings row.
            if (db == null) {
                numRows = DatabaseHelper2.update("metasyncsettings", values, "", new String[]{});
            } else {
                numRows = DatabaseHelper2.update(db, "metasyncsettings", values, "", new String[]{});
            }
            if (numRows == 0) {
                if (db == null) {
                    DatabaseHelper2.insert("metasyncsettings", null, values);
                } else {
                    DatabaseHelper2.insert(db, "metasyncsettings", null, values);
                }
            }
        } catch (Exception ex) {
            AppContext.getInstance().getLogger().error("CronManager updateAdaptiveSyncTime " + ex.getMessage());
        }
    }

    public static void updateSyncTime(String timestamp, String userId, SQLiteDatabase db) {
        try {
            AppContext.getInstance().getLogger().debug("CronManager setting cron_last_sync_time as " + timestamp);
            ContentValues values = new ContentValues();
            values.put("cron_last_sync_time", timestamp);
            boolean entryFound = false;

            // Any row counts, so the table keeps its single settings row.
            Cursor c = DatabaseHelper2.query("metasyncsettings", new String[]{"cron_last_sync_time"}, null, null, null, null, null);
            if (c.moveToFirst()) {
                entryFound = true;
            }
            c.close();

            // An update with an empty where clause rewrites the existing row; only an empty table
            // gets a new row inserted.
            if (entryFound) {
                if (db == null) {
                    DatabaseHelper2.update("metasyncsettings", values, "", new String[]{});
                } else {
                    DatabaseHelper2.update(db, "metasyncsettings", values, "", new String[]{});
                }
            } else {
                if (db == null) {
                    DatabaseHelper2.insert("metasyncsettings", null, values);
                } else {
                    DatabaseHelper2.insert(db, "metasyncsettings", null, values);
                }
            }
            // The user's sync point, in seconds, is where the sync reminder counts its days from.
            if (!StringUtils.isNullOrEmpty(userId)) {
                NotificationStore.saveSyncSetting(userId, "server_time", timestamp);
            }
        } catch (Exception ex) {
            AppContext.getInstance().getLogger().error("CronManager updateSyncTime " + ex.getMessage());
        }
    }

    /**
     * If there is no valid sync stamp but the cron table has entries, the
     * oldest cron's stamp is used as the sync stamp.
     *
     * <br> If neither a stamp nor a cron exists, a default stamp is set.
     */
    public static void verifyTimestamp() {
        // hasValidTimestamp reports false on any error, so a failed read also leads on to the
        // repair or the default stamp.
        if (hasValidTimestamp()) {
            return;
        }
        if (repairTimestampFromCronTable()) {
            return;
        }
        setDefaultTimestamp();
    }

}
