package app.schema;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The tables of USER_DB, the per-user database, and the object types whose objects and relations
 * are kept there (userobjectstore, userobjectrelation) instead of in a content database.
 */
public class TableNames {

    private static final String[][] TABLES = {
            {"userobjectstore", "object_id TEXT, object_type TEXT, object_name TEXT, object_value TEXT, timestamp TEXT,"
                    + " server_time TEXT, uid TEXT, file_type TEXT, type TEXT, isAdaptive TEXT"},
            {"userobjectrelation", "id INTEGER PRIMARY KEY AUTOINCREMENT, object_id TEXT, object_type TEXT, relation_object_id TEXT,"
                    + " relation_object_type TEXT, offset TEXT, uid TEXT, isAdaptive TEXT"},
            {"usernotification", "id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, object_id TEXT, object_value TEXT, is_read TEXT,"
                    + " is_shown TEXT, server_time TEXT, created_time TEXT, updated_time TEXT"},
            {"usersubscription", "id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, nid TEXT, category_id TEXT, category_nid TEXT,"
                    + " collection_id TEXT, sku_id TEXT, expiry TEXT, group_id TEXT, type TEXT, status TEXT, server_time TEXT,"
                    + " created_time TEXT, updated_time TEXT"},
            {"videoviewhistory", "id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, group_id TEXT, subject_id TEXT, course_id TEXT,"
                    + " chapter_id TEXT, resource_id TEXT, start_time TEXT, end_time TEXT, duration TEXT, server_duration TEXT,"
                    + " view_count TEXT, status TEXT, agent TEXT, view_mode TEXT, last_seen_time TEXT, is_user_marked TEXT,"
                    + " last_viewed_status TEXT, server_time TEXT, created_time TEXT, updated_time TEXT"},
            {"pdfviewhistory", "id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, group_id TEXT, cat_id TEXT, course_id TEXT,"
                    + " chapter_id TEXT, doc_id TEXT, page_number TEXT, action TEXT, mode TEXT, start_time TEXT, end_time TEXT,"
                    + " duration TEXT, created_time TEXT, updated_time TEXT"},
            {"usernotes", "id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, nid TEXT, resource_id TEXT, duration TEXT, note TEXT,"
                    + " delete_note TEXT, server_time TEXT, created_time TEXT, updated_time TEXT"},
            {"coursestatus", "id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, nid TEXT, status TEXT, faculty_id TEXT,"
                    + " servertimestamp TEXT, created_time TEXT, updated_time TEXT"},
            {"learningpathtable", "id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, lp_id TEXT, chapter_nid TEXT, title TEXT, program TEXT"},
            {"testserieslog", "id INTEGER PRIMARY KEY AUTOINCREMENT, quiz_id TEXT, attempt TEXT, is_synced TEXT"},
            {"fileexpirytable", "id INTEGER PRIMARY KEY AUTOINCREMENT, file_id TEXT, objectid TEXT, container_id TEXT, categoryid TEXT,"
                    + " courseid TEXT, groupid TEXT, status TEXT, expiry_hours TEXT, download_timestamp TEXT,"
                    + " objecttype TEXT, type TEXT, youtubeid TEXT, format TEXT, local_url TEXT, message TEXT"},
            {"filedownload", "id INTEGER PRIMARY KEY AUTOINCREMENT, server_url TEXT, local_url TEXT, status TEXT, is_paused TEXT,"
                    + " upload_id TEXT"},
            {"categorydownload", "id INTEGER PRIMARY KEY AUTOINCREMENT, groupid TEXT, categoryid TEXT, status TEXT"},
            {"coursedownload", "id INTEGER PRIMARY KEY AUTOINCREMENT, courseid TEXT, status TEXT"},
            {"objectcache", "id INTEGER PRIMARY KEY AUTOINCREMENT, cache_id TEXT, cache_value TEXT, expire_at TEXT,"
                    + " created_time TEXT, updated_time TEXT"},
            {"syncsettings", "id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, server_time TEXT, notification_last_sync_time TEXT,"
                    + " quiz_last_sync_time TEXT, subscription_last_sync_time TEXT, scorm_last_sync_time TEXT,"
                    + " deleted_quiz_last_sync_time TEXT, contest_last_sync_time TEXT, cron_last_sync_time TEXT"},
            {"settings", "id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT, algo TEXT, product_expiry TEXT, last_sync TEXT"},
            {"pending_event", "id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, url TEXT, type TEXT, file_path TEXT, frequency TEXT,"
                    + " object_type TEXT, status TEXT"},
            {"form", "id INTEGER PRIMARY KEY AUTOINCREMENT, form_id TEXT, url TEXT, data TEXT, status TEXT, adaptive TEXT"},
            {"formupload", "id INTEGER PRIMARY KEY AUTOINCREMENT, form_id TEXT, url TEXT, data TEXT, status TEXT, adaptive TEXT"},
            {"alertmessages", "id INTEGER PRIMARY KEY AUTOINCREMENT, messageid TEXT, message TEXT"},
    };

    /** Creates every USER_DB table that does not exist yet. */
    public static void createUserTables(SQLiteDatabase db) {
        create(db, TABLES);
    }

    /** Creates each {name, columns} table that does not exist yet. */
    static void create(SQLiteDatabase db, String[][] tables) {
        for (String[] table : tables) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table[0] + " (" + table[1] + ")");
        }
    }

    public static List<String> getTableNames() {
        return namesOf(TABLES);
    }

    static List<String> namesOf(String[][] tables) {
        List<String> names = new ArrayList<>();
        for (String[] table : tables) {
            names.add(table[0]);
        }
        return names;
    }

    public static List<String> getObjectTypes() {
        return Arrays.asList("user", "currentuser", "user_group", "enc_key", "lang", "quiz_result", "forum_topic",
                "blocked_users", "user_roleplay", "webinar_record", "search");
    }
}
