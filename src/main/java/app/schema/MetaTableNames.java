package app.schema;

import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;
import java.util.List;

import app.config.AppConstants.ObjectTypes;
import app.config.AppConstants.RelationCount;

/**
 * The tables of a content (META_DB) database. Content databases usually arrive filled; the tables
 * are created only where they are missing.
 */
public class MetaTableNames {

    private static final String[][] TABLES = {
            {"objectstore", "object_id TEXT, object_type TEXT, object_name TEXT, object_value TEXT, timestamp TEXT,"
                    + " server_time TEXT, uid TEXT, file_type TEXT, type TEXT, isAdaptive TEXT"},
            {"objectrelation", "id INTEGER PRIMARY KEY AUTOINCREMENT, object_id TEXT, object_type TEXT, relation_object_id TEXT,"
                    + " relation_object_type TEXT, offset TEXT, uid TEXT, isAdaptive TEXT"},
            {"objectlanguage", "object_id TEXT, object_type TEXT, lang TEXT, timestamp TEXT"},
            {"objecttags", "tag_id TEXT, tag_title TEXT, tag_value TEXT, created_time TEXT, updated_time TEXT"},
            {"metasyncsettings", "cron_last_sync_time TEXT, adaptive_last_sync_time TEXT"},
            {"cron", "cron_id TEXT, url TEXT, frequency TEXT"},
    };

    /** Creates every content table that does not exist yet, the full-text index included. */
    public static void createMetaTables(SQLiteDatabase db) {
        TableNames.create(db, TABLES);
        db.execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS objectstorefts USING fts4(object_type, object_id, object_name, object_value, timestamp)");
    }

    public static List<String> getTableNames() {
        List<String> names = TableNames.namesOf(TABLES);
        names.add("objectstorefts");
        return names;
    }

    /** Content object types. A type listed by neither schema is kept in the content database too. */
    public static List<String> getObjectTypes() {
        return Arrays.asList(ObjectTypes.GROUP, ObjectTypes.CATEGORY, ObjectTypes.COURSE, ObjectTypes.chapterType,
                ObjectTypes.TOPIC, ObjectTypes.SUBJECT, ObjectTypes.CONTENT, ObjectTypes.quiz, RelationCount.BOOK,
                ObjectTypes.TAG, ObjectTypes.COLLECTION, ObjectTypes.CATALOG, ObjectTypes.BATCH, ObjectTypes.supportDocType,
                ObjectTypes.contentSubtitleType, ObjectTypes.testCollectionType);
    }
}
