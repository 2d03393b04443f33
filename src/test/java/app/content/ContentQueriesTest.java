package app.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.elvonia.core.webshell.IJavascript;
import com.tordetec.ophthalmology.MainActivity;
import com.tordetec.ophthalmology.TestApp;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.config.AppConfig;
import app.config.AppConstants;
import app.db.DatabaseManager;
import server.ContentServer;

/** The content queries a page makes, through the "Platform" object of the started app. */
@RunWith(RobolectricTestRunner.class)
public class ContentQueriesTest {

    public static final String DB = "ophthalmology_11_10";
    static int port;
    IJavascript platform;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        TestApp.asPhone();
        port = ContentServer.start(0);
    }

    @After
    public void tearDown() throws Exception {
        awaitSync();
        ContentServer.stop();
        TestApp.reset();
    }

    /** Starts MainActivity against the stand-in server and returns the page's "Platform" object. */
    public static IJavascript start(int port) throws Exception {
        String server = "http://localhost:" + port;
        AppConfig.getInstance().load(RuntimeEnvironment.getApplication().getAssets().open("config.txt"));
        AppConfig.getInstance().put("PORTALDOMAIN", server);
        AppConfig.getInstance().put("APIDOMAIN", server);
        AppConstants.refresh();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return (IJavascript) shadowOf(activity.getWebview()).getJavascriptInterface("Platform");
    }

    /** Signs user 101 of group 11 in as the page does, and lets bootstrap's sync thread finish. */
    public static IJavascript startSignedIn(int port) throws Exception {
        IJavascript platform = start(port);
        JSONObject status = new JSONObject(platform.bootstrapUser("{\"uid\":\"101\",\"groups\":[\"11\",\"12\"]}"));
        assertEquals(status.toString(), "success", status.getString("bootstrap_status"));
        awaitSync();
        return platform;
    }

    public static void awaitSync() throws InterruptedException {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("BACKGROUND_THREAD")) t.join(30000);
        }
    }

    public static long count(String db, String sql) {
        SQLiteDatabase file = SQLiteDatabase.openDatabase(DatabaseManager.databaseDir + db + ".db", null, SQLiteDatabase.OPEN_READONLY);
        try {
            return DatabaseUtils.longForQuery(file, sql, null);
        } finally {
            file.close();
        }
    }

    static String nids(String json, String key) throws Exception {
        JSONArray items = new JSONObject(json).getJSONArray(key);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < items.length(); i++) {
            out.append(i > 0 ? "," : "").append(items.getJSONObject(i).getString("nid"));
        }
        return out.toString();
    }

    @Test
    public void pageQueriesReadTheContentDatabaseOpenedFromTheStart() throws Exception {
        platform = startSignedIn(port);
        assertEquals(DB, DatabaseManager.getInstance().getCurrentDbName());
        assertTrue(new File(DatabaseManager.databaseDir, DB + ".db").isFile());

        assertEquals("21,22", nids(platform.getRelatedObjects3("group", "11", "category"), "category"));
        assertEquals("31", nids(platform.getRelatedObjects3("category", "21", "course"), "course"));
        assertEquals("41,42", nids(platform.getRelatedObjects3("course", "31", "chapter"), "chapter"));
        assertEquals("51,52", nids(platform.getRelatedObjects3("chapter", "41,42", "content"), "content"));
        assertEquals("Eye Anatomy I", new JSONObject(platform.getObjectsByIds("course", "31", "content"))
                .getJSONArray("course").getJSONObject(0).getString("title"));
        assertEquals("[41,42]", platform.getRelationsOfType("course", "31", "chapter"));
        JSONObject relations = new JSONObject(platform.getRelationsAsJson("course", "31"));
        assertEquals("quiz", relations.getString("81"));
        assertEquals("book", relations.getString("71"));

        // a notification as FCMService stores it, and a watched resource as the player reports it
        ContentQueries.addOrUpdateUserNotification("101", "95", "{\"nid\":\"95\",\"title\":\"Welcome\",\"c_type\":\"general\"}", "1765900000", "0");
        ContentQueries.addOrUpdateVideoViewHistory(new JSONObject("{\"uid\":\"101\",\"resourceid\":\"51\",\"courseid\":\"31\","
                + "\"chapterid\":\"41\",\"categoryid\":\"21\",\"starttime\":\"1000\",\"endtime\":\"61000\",\"timestamp\":\"\","
                + "\"count\":\"1\",\"duration\":\"60\"}"));
        JSONObject notification = new JSONObject(platform.getUserNotification("101")).getJSONArray("notification").getJSONObject(0);
        assertEquals("Welcome", notification.getString("title"));
        assertEquals("0", notification.getString("isread"));
        assertEquals("1", platform.getNotificationUnReadCount("101"));
        JSONObject viewed = new JSONArray(platform.getCompleteVideoViewHistoryOfUser("101")).getJSONObject(0);
        assertEquals("51", viewed.getString("resourceid"));
        assertEquals("21", viewed.getString("categoryid"));
    }

    @Test
    public void userDataGoesToTheUserDatabaseAndContentToTheContentDatabase() throws Exception {
        platform = startSignedIn(port);
        // a quiz result as the page saves it: the user's object, related to the content quiz
        ContentQueries.saveObject("quiz_result", "r1", "content", "{\"nid\":\"r1\",\"uid\":\"101\",\"score\":\"5\"}", false, "");
        ContentQueries.addRelations("quiz", "81", "quiz_result", "r1", "", false);
        ContentQueries.saveObject("course", "34", "content", "{\"nid\":\"34\",\"title\":\"Glaucoma\"}", false, "");
        ContentQueries.saveObject("group_sync", "group_sync", "content", "{\"11\":3}", false, "");

        assertEquals("5", new JSONArray(platform.getQuizResultsByID("81", "101")).getJSONObject(0).getString("score"));
        assertEquals("[]", platform.getQuizResultsByID("81", "102"));
        assertEquals(1, count("USER_DB", "select count(*) from userobjectstore where object_id = 'r1'"));
        assertEquals(1, count("USER_DB", "select count(*) from userobjectrelation where relation_object_id = 'r1'"));
        assertEquals(0, count(DB, "select count(*) from objectstore where object_id = 'r1'"));
        // content types, and types no schema lists, stay in the content database
        assertEquals(2, count(DB, "select count(*) from objectstore where object_id in ('34', 'group_sync')"));
        assertEquals("{\"11\":3}", ContentQueries.getObjectValue("group_sync"));
    }

    @Test
    public void mendedQueriesReturnEveryMatchingRow() throws Exception {
        platform = startSignedIn(port);
        // notes on two resources: the comma list binds one value each, and a synced note loses its temp id
        ContentQueries.addOrUpdateNotes("{\"nid\":\"temp_note_1\",\"uid\":\"101\",\"resourceid\":\"51\",\"note\":\"layers\",\"duration\":\"5\",\"delete\":\"0\"}");
        ContentQueries.addOrUpdateNotes("{\"nid\":\"temp_note_2\",\"uid\":\"101\",\"resourceid\":\"52\",\"note\":\"lens\",\"duration\":\"7\",\"delete\":\"0\"}");
        assertEquals(2, new JSONObject(platform.getAllNotesByUserID("101", "51,52")).getJSONArray("notes").length());
        ContentQueries.addOrUpdateNotes("{\"nid\":\"temp_note_1\",\"server_nid\":\"n9\",\"uid\":\"101\",\"resourceid\":\"51\",\"note\":\"layers\",\"duration\":\"5\",\"changed\":\"1765900000\"}");
        JSONArray toCreate = new JSONArray(platform.getAllNotesToCreate("101"));
        assertEquals(1, toCreate.length());
        assertEquals("temp_note_2", toCreate.getJSONObject(0).getString("nid"));

        // a filter level walks the relation table: the group's categories narrowed to their courses
        String filter = "[{\"object_type\":\"category\",\"relation_object_type\":\"course\",\"type\":\"main\"}]";
        assertEquals("31,32", nids(platform.getRelatedObjectsFilterForOneId("group", "11", "category", filter), "course"));
        // every category of the type when no group is given (SyncManager)
        assertEquals(2, new JSONArray(ContentQueries.getAllCategories("category", "")).length());

        // a tapped notification opens the newest copy (CoreActivity)
        ContentQueries.addOrUpdateUserNotification("101", "95", "{\"nid\":\"95\",\"c_type\":\"general\"}", "100", "0");
        ContentQueries.addOrUpdateUserNotification("102", "95", "{\"nid\":\"95\",\"c_type\":\"popup\"}", "200", "0");
        assertEquals("popup", ContentQueries.getLatestUserNotification("95").getString("c_type"));
    }
}
