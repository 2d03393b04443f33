package app.content;

import static com.tordetec.ophthalmology.BridgeTests.DB;
import static com.tordetec.ophthalmology.BridgeTests.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elvonia.core.webshell.IJavascript;
import com.tordetec.ophthalmology.BridgeTests;
import com.tordetec.ophthalmology.TestApp;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.db.DatabaseManager;

/** The content queries a page makes, through the "Platform" object of the started app. */
@RunWith(RobolectricTestRunner.class)
public class ContentQueriesTest {

    @Rule
    public final TestApp phone = new TestApp();

    IJavascript platform;

    @Before
    public void setUp() throws Exception {
        platform = BridgeTests.platform(BridgeTests.signIn().get().getWebview());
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
        platform.addOrUpdateVideoViewHistory("{\"uid\":\"101\",\"resourceid\":\"51\",\"courseid\":\"31\","
                + "\"chapterid\":\"41\",\"categoryid\":\"21\",\"starttime\":\"1000\",\"endtime\":\"61000\",\"timestamp\":\"\","
                + "\"count\":\"1\",\"duration\":\"60\"}");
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
        // notes on two resources: the comma list binds one value each, and a synced note loses its temp id
        platform.addOrUpdateNotes("{\"nid\":\"temp_note_1\",\"uid\":\"101\",\"resourceid\":\"51\",\"note\":\"layers\",\"duration\":\"5\",\"delete\":\"0\"}");
        platform.addOrUpdateNotes("{\"nid\":\"temp_note_2\",\"uid\":\"101\",\"resourceid\":\"52\",\"note\":\"lens\",\"duration\":\"7\",\"delete\":\"0\"}");
        assertEquals(2, new JSONObject(platform.getAllNotesByUserID("101", "51,52")).getJSONArray("notes").length());
        platform.addOrUpdateNotes("{\"nid\":\"temp_note_1\",\"server_nid\":\"n9\",\"uid\":\"101\",\"resourceid\":\"51\",\"note\":\"layers\",\"duration\":\"5\",\"changed\":\"1765900000\"}");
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

        // a category subscription saved again is updated, matched without its sku
        String subscription = "{\"uid\":\"101\",\"nid\":\"s1\",\"collection_id\":\"31\",\"type\":\"category\",\"changed\":\"%s\"}";
        assertEquals("true", platform.addOrUpdateUserSubscription(String.format(subscription, "100")));
        assertEquals("true", platform.addOrUpdateUserSubscription(String.format(subscription, "200")));
        assertEquals(1, count("USER_DB", "select count(*) from usersubscription where nid = 's1' and server_time = '200'"));
    }
}
