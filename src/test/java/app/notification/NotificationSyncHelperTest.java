package app.notification;

import static com.tordetec.ophthalmology.BridgeTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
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

        // the page records a watched video
        BridgeTests.platform(webView).addOrUpdateVideoViewHistory("{\"uid\":\"101\",\"resourceid\":\"r1\",\"courseid\":\"k1\",\"chapterid\":\"h1\","
                + "\"categoryid\":\"c1\",\"starttime\":\"10\",\"endtime\":\"70\",\"timestamp\":\"\",\"count\":\"1\",\"duration\":\"60\"}");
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
