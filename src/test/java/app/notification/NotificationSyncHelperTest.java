package app.notification;

import static com.tordetec.ophthalmology.BridgeTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.webkit.WebView;

import com.tordetec.ophthalmology.BridgeTests;
import com.tordetec.ophthalmology.TestApp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.bootstrap.AppController;
import app.content.ContentQueries;
import app.core.AppContext;
import app.db.DatabaseHelper2;
import notification.NotificationQueue;
import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class NotificationSyncHelperTest {

    @Rule
    public final TestApp phone = new TestApp();

    /** The server sends the command in a notification; the pull runs it, then the server's and the device's copies go. */
    static void command(String nid, String command) throws Exception {
        ContentServer.put("notification", new JSONObject().put("nid", nid).put("title", "Admin").put("c_type", "general")
                .put("users", new JSONArray().put("101")).put("description", "<p>" + command + "</p>"));
        new NotificationQueue().process();
        await(() -> ContentServer.get("notification", nid).optJSONArray("users").length() == 0
                && ContentQueries.getUserNotification("101", nid).equals("{\"notification\":[]}"));
        BridgeTests.idle();
    }

    @Test
    public void remoteCommandsDoTheirJob() throws Exception {
        WebView webView = BridgeTests.signIn().get().getWebview();
        Application app = RuntimeEnvironment.getApplication();

        ContentValues view = new ContentValues();
        String[] columns = {"uid", "101", "resource_id", "r1", "course_id", "k1", "chapter_id", "h1", "subject_id", "c1",
                "start_time", "10", "end_time", "70", "duration", "60", "status", "completed", "server_time", "", "updated_time", "1"};
        for (int i = 0; i < columns.length; i += 2) view.put(columns[i], columns[i + 1]);
        DatabaseHelper2.insert("videoviewhistory", null, view);
        command("201", "UPLOADVVH");
        assertTrue(ContentServer.received("videoviewhistory").get(0).contains("\"resourceid\":\"r1\""));
        assertEquals("{\"videoviewed\":[]}", ContentQueries.getVideoViewHistory("101"));

        shadowOf(app).clearStartedServices();
        command("202", " Force Sync&nbsp;");
        assertEquals("com.elvonia.core.START_BACKGROUND_SERVICE", shadowOf(app).getNextStartedService().getAction());
        assertTrue(AppController.getInstance().isUpdateRequired());

        command("203", "MAILDB");
        Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());

        command("204", "RATEAPP");
        assertEquals("Rate this app", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        command("205", "SYNCDB");

        command("206", "BLOCKUSER");
        assertTrue(ContentQueries.getUserObjectValue("blocked_users").contains("\"101\""));
        assertTrue(ContentQueries.isUserBlocked());
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("/html/productexpiry.html"));
        command("207", "UNBLOCKUSER");
        assertFalse(ContentQueries.getUserObjectValue("blocked_users").contains("\"101\""));
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("/index.html"));

        command("208", "LOGOFF");
        assertTrue(new JSONObject(ContentQueries.getObjectProperty("currentuser", "1", "content")).getBoolean("loginRequiredOnline"));

        AppContext.getInstance().getPreferences().putString("fcmregid", "token-1");
        command("209", "CLEARDATA");
        assertEquals("", AppContext.getInstance().getPreferences().getSetupStatus());
        assertEquals("token-1", AppContext.getInstance().getPreferences().getString("fcmregid"));
    }
}
