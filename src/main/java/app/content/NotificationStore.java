/*
 * Static lookups and writes for downloaded file ids, notification messages keyed by message id,
 * and each user's sync settings. Every query closes its cursor in finally and, when no row matches
 * or a logged error occurs, returns an empty string. saveSyncSetting is an update-then-insert used
 * by saveLastModified; it lets its errors propagate, while every other method logs and swallows
 * them.
 */
package app.content;

import android.content.ContentValues;
import android.database.Cursor;

import app.core.AppContext;

import app.db.DatabaseHelper2;

/**
 * Static helpers over the filedownload, alertmessages and syncsettings tables.
 */
public class NotificationStore {
    // Look up the id of a downloaded file by its server url
    public static String queryDownloadedFileId(String url) {
        // A return inside try still runs finally, so the cursor is closed; with several matching
        // rows only the first id is returned.
        Cursor cursor = null;
        try {
            cursor = DatabaseHelper2.query("filedownload",
                    new String[]{"id" },
                    "server_url=?",
                    new String[]{url},
                    null,
                    null,
                    null);
            if(cursor.moveToFirst()){
                String id = cursor.getString(0);
                return id;
            }
        }
        catch (Exception e){
            AppContext.getInstance().getLogger().log("getDownloadedFileId getDownloadedFileIdError" + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();

        }
        // Returned for no match or a failed query, so callers cannot tell the two apart.
        return "";
    }

    public static String queryNotificationMessage(String messageId) {
        String message = "";
        Cursor cursor = null;
        try {

            // messageid is selected but only the second column, the message, is read.
            cursor = DatabaseHelper2.query("alertmessages",
                    new String[]{"messageid", "message"},
                    "messageid=?",
                    new String[]{messageId},
                    null,
                    null,
                    null);
            if(cursor.moveToFirst()) {
                message = cursor.getString(1);
                // Closed early here; the isClosed check in finally prevents a second close.
                cursor.close();
            }

        }
        catch (Exception e){
            AppContext.getInstance().getLogger().log("getNotificationMsg getNotificationError" + e.getMessage());
        } finally {

            if(cursor!= null && !cursor.isClosed())
                cursor.close();
        }

        return message;
    }

    // Store a notification message under its id
    public static void saveNotificationMessage(String messageId, String message) {
        try {
            ContentValues values = new ContentValues();
            values.put("messageid", messageId);
            values.put("message", message);
            // Plain insert with no existence check; whether a repeated message id adds a row or
            // fails depends on the table's constraints, and a failure is only logged.
            DatabaseHelper2.insert("alertmessages", null, values);
        }
        catch (Exception e){
            AppContext.getInstance().getLogger().log( "NotificationMessageHandler  InsertNotificationError" + e.getMessage());
        }

    }

    // Store the modified time of the user's latest notification; the server pull asks only for later ones
    public static void saveLastModified(String uid, String modified) {
        try {
            // Logs errors here, since saveSyncSetting lets them propagate.
            saveSyncSetting(uid, "notification_last_sync_time", modified);
        }
        catch (Exception e){
            AppContext.getInstance().getLogger().log("saveLastModified " + e.getMessage());
        }
    }

    // Set one column of the user's syncsettings row, inserting the row when the user has none
    public static void saveSyncSetting(String uid, String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        // update returns the number of rows changed, and zero means the user has no row yet.
        // Example: the first call for uid "u1" changes 0 rows and inserts {column: value, uid:
        // "u1"}; later calls update that row.
        if (DatabaseHelper2.update("syncsettings", values, "uid=?", new String[]{uid}) <= 0) {
            values.put("uid", uid);
            DatabaseHelper2.insert("syncsettings", null, values);
        }
    }

    public static String getLastNotificationTime(String uid) {
        Cursor cursor = null;
        try {
            cursor = DatabaseHelper2.query("syncsettings",
                    new String[]{"notification_last_sync_time"},
                    "uid=?",
                    new String[]{uid},
                    null,
                    null,
                    null);
            if(cursor.moveToFirst()){
                // Cursor.getString returns null for a NULL column, so a row without a stored time
                // yields null rather than "".
                return cursor.getString(0);
            }
        }
        catch (Exception e){
            AppContext.getInstance().getLogger().log("getLastNotificationTime " + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        // Returned when the user has no row or the query failed.
        return "";
    }

}
