package app.bootstrap;

import static com.tordetec.ophthalmology.BridgeTests.bootstrap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.elvonia.core.webshell.IJavascript;
import com.tordetec.ophthalmology.BridgeTests;
import com.tordetec.ophthalmology.MainActivity;
import com.tordetec.ophthalmology.TestApp;

import java.io.File;
import java.net.HttpCookie;
import java.net.URI;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import app.config.AppConfig;
import app.content.ContentQueries;
import app.core.AppContext;
import app.db.DatabaseManager;
import server.ContentServer;

/**
 * The user's session jobs from the app's start, reached as the page reaches them (the "Platform"
 * object). The push commands that reach them are in NotificationSyncHelperTest.
 */
@RunWith(RobolectricTestRunner.class)
public class AppControllerTest {

    @Rule
    public final TestApp phone = new TestApp();

    String server;
    MainActivity activity;
    IJavascript platform;

    @Before
    public void setUp() throws Exception {
        int port = ContentServer.start(0);
        server = "http://localhost:" + port;
        activity = BridgeTests.start(port);
        platform = BridgeTests.platform(activity.getWebview());
    }

    String lastUrl() {
        BridgeTests.idle();
        return shadowOf(activity.getWebview()).getLastLoadedUrl();
    }

    @Test
    public void bootstrapUserImportsTheGroupDatabaseFromTheServer() throws Exception {
        // No database of group 12 ships with the app: it comes from the content server.
        JSONObject status = bootstrap(platform, "{\"uid\":\"101\",\"groups\":[\"12\"]}");

        assertEquals("success", status.getString("bootstrap_status"));
        assertEquals("ophthalmology_12_10", DatabaseManager.getInstance().getCurrentDbName());
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("ophthalmology_12_10.db").isFile());
        assertTrue(new JSONObject(ContentQueries.getObjectsByType("category")).getJSONArray("category").length() > 0);
        // key_url is empty: a content key is generated and stored for the database.
        assertTrue(AppController.getInstance().isEncryptionKeyAvailable());

        status = bootstrap(platform, "{\"uid\":\"101\",\"groups\":\"12\"}");
        assertEquals("Using a existing database", status.getString("bootstrap_message"));
    }

    @Test
    public void bootstrapUserReportsFailures() throws Exception {
        assertEquals("failed", bootstrap(platform, "").getString("bootstrap_status"));

        // A key server that has no key for the user: the bootstrap fails.
        AppConfig.getInstance().put("key_url", server + "/api/getkey?client=ophthalmology");
        JSONObject status = bootstrap(platform, "{\"uid\":\"101\",\"groups\":[\"12\"]}");
        assertEquals("failed", status.getString("bootstrap_status"));
        assertEquals("Download key store failed", status.getString("bootstrap_message"));
    }

    @Test
    public void saveUserObjectAndStartSessionStoreTheUser() throws Exception {
        assertEquals("false", platform.saveUserObject(BridgeTests.USER));
        bootstrap(platform, "{\"uid\":\"101\",\"groups\":[\"11\"]}");
        assertEquals("false", platform.saveUserObject(""));

        assertEquals("true", platform.saveUserObject(BridgeTests.USER));
        assertEquals("101", AppContext.getInstance().getSession().getUserId());
        assertEquals("asha", new JSONObject(ContentQueries.getObjectProperty("user", "101", "content")).getString("username"));
        assertEquals("true", platform.isUserInDb("{\"username\":\"ASHA\"}"));

        assertEquals("false", platform.isSessionActive());
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.clearStartedServices();
        platform.startSession();
        assertEquals("true", platform.isSessionActive());
        Intent service = app.getNextStartedService();
        assertEquals("com.elvonia.core.START_BACKGROUND_SERVICE", service.getAction());

        // The user's groups become those of the stored group objects.
        platform.updateCurrentUserGroups("101");
        JSONArray stored = new JSONObject(ContentQueries.getObjectsByType("group")).getJSONArray("group");
        JSONArray groups = new JSONObject(ContentQueries.getObjectProperty("currentuser", "1", "content")).getJSONArray("groups");
        assertEquals(stored.length(), groups.length());
        assertEquals(stored.getJSONObject(0).getString("nid"), groups.getString(0));
    }

    @Test
    public void logOffUserRequiresOnlineLoginAndReloadsTheStartPage() throws Exception {
        bootstrap(platform, "{\"uid\":\"101\",\"groups\":[\"11\"]}");
        platform.saveUserObject(BridgeTests.USER);
        platform.logOffUser();

        assertTrue(new JSONObject(ContentQueries.getObjectProperty("currentuser", "1", "content")).getBoolean("loginRequiredOnline"));
        assertTrue(lastUrl().endsWith("/index.html"));
        assertTrue(shadowOf(activity.getWebview()).wasClearCacheCalled());
    }

    @Test
    public void deleteDatabaseResetsTheApp() throws Exception {
        bootstrap(platform, "{\"uid\":\"101\",\"groups\":[\"11\"]}");
        File download = new File(AppController.getInstance().getDocumentRoot(), "video/1/a.mp4");
        download.getParentFile().mkdirs();
        assertTrue(download.createNewFile());
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.tmp");
        assertTrue(cached.createNewFile());
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("fcmregid", "token-1").putString("webviewurl", "x").commit();
        AppController.getInstance().cookieManager.getCookieStore().add(new URI(server), new HttpCookie("sid", "1"));

        assertEquals("true", platform.deleteDatabase());

        assertFalse(download.exists());
        assertFalse(cached.exists());
        assertEquals("token-1", AppContext.getInstance().getPreferences().getString("fcmregid"));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).contains("webviewurl"));
        assertTrue(AppController.getInstance().cookieManager.getCookieStore().getCookies().isEmpty());
        assertEquals("com.elvonia.core.START_BACKGROUND_SERVICE",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getAction());
        assertTrue(lastUrl().endsWith("/index.html"));
    }
}
