package app.sync3;

import static com.tordetec.ophthalmology.BridgeTests.countRows;
import static com.tordetec.ophthalmology.BridgeTests.serviceIntent;
import static com.tordetec.ophthalmology.BridgeTests.signIn;
import static com.tordetec.ophthalmology.BridgeTests.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.Bundle;

import com.elvonia.core.notify.FCMService;
import com.google.firebase.messaging.RemoteMessage;
import com.tordetec.ophthalmology.TestApp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.config.AppConstants;
import app.db.DatabaseHelper2;
import server.ContentServer;

/**
 * Sync actions that arrive by push (FCMService hands each data message to
 * SyncUtil.checkForNotificationActions).
 */
@RunWith(RobolectricTestRunner.class)
public class SyncUtilTest {

    @Rule
    public final TestApp phone = new TestApp();

    static RemoteMessage action(String nid, String type, JSONObject item) throws Exception {
        Bundle extras = new Bundle();
        extras.putString("google.message_id", "0:" + nid);
        extras.putString("nid", nid);
        extras.putString("title", "sync");
        extras.putString("type", "general");
        extras.putString("body", "");
        extras.putString("action_fields", new JSONObject().put("action_type", type)
                .put("action_data", new JSONObject().put("data", new JSONArray().put(item))).toString());
        return new RemoteMessage(extras);
    }

    @Test
    public void pushActionsQueueAFormAndAnEventForTheNextSync() throws Exception {
        signIn();
        serviceIntent(); // the sign-in's
        FCMService fcm = Robolectric.buildService(FCMService.class).create().get();

        String quizUrl = AppConstants.Urls.quizUrl + "&nid=81&requestfrom=syncservice";
        fcm.onMessageReceived(action("p1", "add_Form", new JSONObject().put("url", quizUrl).put("formId", "quiz-81")));
        try (Cursor c = DatabaseHelper2.rawQuery("select url from form where form_id = 'quiz-81'", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(quizUrl, c.getString(0));
        }
        serviceIntent(); // the background job is restarted

        JSONObject tag = new JSONObject().put("tag_tid", "62").put("title", "Cornea");
        fcm.onMessageReceived(action("p2", "add_pending_event", new JSONObject().put("url", "push")
                .put("formId", "tag-62").put("data", new JSONArray().put(tag).toString())));
        serviceIntent();
        assertFalse(stored("quiz", "81").has("changed")); // as the shipped database holds it

        SyncService.getInstance().setSleepInterval(0);
        SyncService.getInstance().init();
        assertEquals("Cornea", stored("tag", "62").getString("title"));
        assertEquals(ContentServer.get("quiz", "81").getString("changed"), stored("quiz", "81").getString("changed"));
        assertEquals(0, countRows("pending_event"));
    }
}
