package app.db;

import static com.tordetec.ophthalmology.BridgeTests.DB;
import static com.tordetec.ophthalmology.BridgeTests.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.elvonia.core.CoreApplication;
import com.elvonia.core.webshell.IJavascript;
import com.tordetec.ophthalmology.BridgeTests;
import com.tordetec.ophthalmology.TestApp;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.content.ContentQueries;
import app.schema.TableNames;
import app.sync.DatabaseSync;
import server.ContentServer;

/** Opening, merging and swapping the databases, as the app does it at start. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    @Rule
    public final TestApp phone = new TestApp();

    /** The shipped content database, put in place as DatabaseHandle puts it. */
    static SQLiteDatabase contentDatabase(String path) {
        assertTrue(ArchiveUtils.copyAssetDatabase(DB, path));
        return SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
    }

    /** An older install's content database: it also kept the user's data, and there was no USER_DB. */
    static SQLiteDatabase olderInstall() {
        SQLiteDatabase old = contentDatabase(DatabaseManager.databaseDir + DB + ".db");
        TableNames.createUserTables(old);
        return old;
    }

    @Test
    public void userDataOfAnOlderContentDatabaseIsMergedIntoANewUserDatabaseAtStart() throws Exception {
        SQLiteDatabase old = olderInstall();
        old.execSQL("insert into objectstore (object_id, object_type, object_name, object_value) values ('101', 'user', 'content', '{\"uid\":\"101\"}')");
        old.execSQL("insert into usernotification (uid, object_id, object_value, is_read, server_time) values ('101', '95', '{\"nid\":\"95\",\"title\":\"Welcome\"}', '0', '1765900000')");
        old.execSQL("insert into videoviewhistory (uid, resource_id, course_id, chapter_id, subject_id, start_time, end_time, duration, status)"
                + " values ('101', '51', '31', '41', '21', '1000', '61000', '60', 'completed')");
        old.execSQL("insert into fileexpirytable (objectid, status) values ('51', '2')");
        old.execSQL("insert into settings (product_expiry) values ('sealed')");
        old.execSQL("insert into syncsettings (uid, notification_last_sync_time, cron_last_sync_time) values ('101', '500', '700')");
        old.close();

        IJavascript platform = BridgeTests.platform(BridgeTests.start(ContentServer.start(0)).getWebview());

        assertEquals(DB, DatabaseManager.getInstance().getCurrentDbName());
        assertEquals("Welcome", new JSONObject(platform.getUserNotification("101")).getJSONArray("notification").getJSONObject(0).getString("title"));
        assertEquals("51", new JSONArray(platform.getCompleteVideoViewHistoryOfUser("101")).getJSONObject(0).getString("resourceid"));
        assertEquals(1, count("USER_DB", "select count(*) from userobjectstore where object_type = 'user' and object_id = '101'"));
        assertEquals(1, count("USER_DB", "select count(*) from fileexpirytable where objectid = '51'"));
        assertEquals(1, count("USER_DB", "select count(*) from settings where product_expiry = 'sealed'"));
        assertEquals(1, count("USER_DB", "select count(*) from syncsettings where uid = '101' and notification_last_sync_time = '500'"));
        assertEquals(1, count(DB, "select count(*) from metasyncsettings where cron_last_sync_time = '700'"));
        // the user tables leave the content database; its content stays
        assertEquals(0, count(DB, "select count(*) from sqlite_master where name in ('usernotification', 'videoviewhistory', 'settings', 'syncsettings')"));
        assertEquals("31", new JSONObject(platform.getRelatedObjects3("category", "21", "course")).getJSONArray("course").getJSONObject(0).getString("nid"));
    }

    @Test
    public void aFailedMergeStepKeepsTheUserTablesOfTheOlderDatabase() throws Exception {
        SQLiteDatabase old = olderInstall();
        // a current user without its groups stops the object store step
        old.execSQL("insert into objectstore (object_id, object_type, object_name, object_value) values ('101', 'currentuser', 'content', '{\"uid\":\"101\"}')");
        old.execSQL("insert into usernotification (uid, object_id, object_value, is_read, server_time) values ('101', '95', '{\"nid\":\"95\"}', '0', '1765900000')");
        old.close();

        BridgeTests.start(ContentServer.start(0));

        assertEquals(DB, DatabaseManager.getInstance().getCurrentDbName());
        assertEquals(1, count(DB, "select count(*) from sqlite_master where name = 'usernotification'"));
    }

    @Test
    public void anUpdateWaitingInDatabasesUpdateIsSwappedInAtTheNextStart() throws Exception {
        BridgeTests.signIn();
        // adaptive content synced into the current database is carried into the update
        ContentQueries.saveObject("course", "39", "content", "{\"nid\":\"39\",\"title\":\"Adaptive Set\"}", true, "");
        ContentQueries.addRelations("group", "11", "course", "39", "3", true);
        // the group's newer database, as the update check leaves it for the next start
        SQLiteDatabase update = contentDatabase(DatabaseManager.databaseDir + "update/" + DB + ".db");
        update.execSQL("insert into objectstore (object_id, object_type, object_name, object_value) values ('35', 'course', 'content', '{\"nid\":\"35\",\"title\":\"Glaucoma\"}')");
        update.execSQL("insert into objectrelation (object_type, object_id, relation_object_type, relation_object_id, offset) values ('group', '11', 'course', '35', '3')");
        update.close();

        IJavascript platform = BridgeTests.restart();

        assertEquals(DB, DatabaseManager.getInstance().getCurrentDbName());
        assertFalse(new File(DatabaseManager.databaseDir + "update/" + DB + ".db").exists());
        JSONArray courses = new JSONObject(platform.getRelatedObjects3("group", "11", "course")).getJSONArray("course");
        String titles = "";
        for (int i = 0; i < courses.length(); i++) titles += courses.getJSONObject(i).getString("title") + ";";
        assertTrue(titles, titles.contains("Glaucoma;") && titles.contains("Adaptive Set;") && titles.contains("Eye Anatomy I;"));
    }

    @Test
    public void databasesOpenBeforeTheDatabaseVersionIsSetAndReadLargeValuesWhole() throws Exception {
        BridgeTests.start(ContentServer.start(0));
        // the background service may open the databases before any activity sets the database version
        CoreApplication.setDatabaseVersion(0);
        DatabaseHandle handle = new DatabaseHandle(DB);
        try {
            handle.open();
            assertTrue(handle.isOpen());
            assertEquals(0, DatabaseUtils.longForQuery(handle.getDatabase(), "PRAGMA synchronous", null));
            StringBuilder big = new StringBuilder("{\"v\":\"");
            for (int i = 0; big.length() < 2_500_000; i++) big.append((char) ('a' + i % 26));
            String value = big.append("\"}").toString();
            handle.getDatabase().execSQL("insert into objectstore (object_id, object_type, object_value) values ('big', 'content', ?)", new Object[]{value});
            assertEquals(value, DatabaseSync.readLargeObjectValue(handle, "objectstore", "object_id = ?", new String[]{"big"}));
        } finally {
            handle.close();
            CoreApplication.setDatabaseVersion(10);
        }
    }
}
