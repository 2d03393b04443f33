package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.elvonia.core.webshell.IJavascript;
import com.tordetec.ophthalmology.BridgeTests;
import com.tordetec.ophthalmology.ServiceClass;
import com.tordetec.ophthalmology.TestApp;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import app.config.AppConfig;
import app.content.ContentQueries;
import app.core.AppContext;
import app.ids.StringRes;
import server.ContentServer;

/** AppUtils' jobs as the app reaches them: from the background service's start and sign-in (the mailed database: SettingsActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Rule
    public final TestApp phone = new TestApp();

    Application app;
    ServiceController<ServiceClass> service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        BridgeTests.stop(service);
    }

    @Test
    public void theInstallCountReachesTheServerOnceForTheSampleClient() throws Exception {
        BridgeTests.start(ContentServer.start(0));
        Intent start = BridgeTests.serviceIntent();
        // a phone with an Android id, the app installed from the store
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), "com.android.vending", "com.android.vending");

        service = Robolectric.buildService(ServiceClass.class, start).create().startCommand(0, 1);
        assertTrue(ContentServer.received("installcount").isEmpty()); // only the sample client counts installs
        BridgeTests.stop(service);

        AppConfig.getInstance().put("client_name", "sampleclient");
        for (int run = 1; run <= 2; run++) {
            service = Robolectric.buildService(ServiceClass.class, start).create().startCommand(0, run);
            BridgeTests.stop(service);
        }
        List<String> sent = ContentServer.received("installcount");
        assertEquals(1, sent.size());
        JSONObject install = new JSONObject(sent.get(0));
        assertEquals("a1b2c3d4", install.getString("device_id"));
        assertEquals("com.android.vending", install.getString("source"));
        assertEquals("true", AppContext.getInstance().getPreferences().getString("update_installcount"));
        service = null;
    }

    @Test
    public void anEvaluatedCertificateQuizIsRemindedOnItsScheduleAtMostThreeTimes() throws Exception {
        BridgeTests.signIn();
        ContentQueries.saveObject("quiz", "901", "content",
                "{\"nid\":\"901\",\"title\":\"Retina certificate\",\"type\":\"certificate\",\"quiz_template\":\"2\",\"quiz_always\":\"0\"}", false, "");
        // the user's result, evaluated and not yet synced
        ContentQueries.saveObject("quiz_result", "temp_1", "content", "{\"uid\":\"101\",\"is_evaluated\":\"1\"}", false, "");
        ContentQueries.addRelations("quiz", "901", "quiz_result", "temp_1", "0", false);

        service = BridgeTests.startService();
        // the schedule's first run comes at once, on the main thread
        BridgeTests.await(() -> BridgeTests.shade().size() == 1);
        Notification shown = BridgeTests.shade().get(0);
        assertEquals(app.getString(StringRes.quiz_message, "ophthalmology"), shown.extras.getString(Notification.EXTRA_TITLE));

        AppUtils.showQuizNotifications(); // within five minutes of the last one: nothing
        assertEquals(1, BridgeTests.shade().size());
        for (int later = 0; later < 3; later++) {
            JSONObject shownAt = new JSONObject(AppContext.getInstance().getPreferences().getString("offline_quiz_submit_timer"));
            JSONObject quiz = shownAt.getJSONObject("901");
            quiz.put("quiz_notification_shown_ts", quiz.getLong("quiz_notification_shown_ts") - 6 * 60000);
            AppContext.getInstance().getPreferences().putString("offline_quiz_submit_timer", shownAt.toString());
            AppUtils.showQuizNotifications();
        }
        assertEquals(3, BridgeTests.shade().size());
    }

    @Test
    public void theServersAppRatingDecidesTheRatingPromptOptOut() throws Exception {
        IJavascript platform = BridgeTests.platform(BridgeTests.start(ContentServer.start(0)).getWebview());
        ContentServer.put("rating", new JSONObject().put("nid", "1").put("rating", 1));
        SharedPreferences rating = app.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE);
        // sign-in's sync thread asks the server
        BridgeTests.bootstrap(platform, "{\"uid\":\"101\",\"groups\":[\"11\"]}");
        BridgeTests.await(() -> rating.getBoolean("rta_opt_out", false));

        // the next sign-in (here to another group's database) asks again
        ContentServer.put("rating", new JSONObject().put("nid", "2").put("rating", 3));
        BridgeTests.bootstrap(platform, "{\"uid\":\"101\",\"groups\":[\"12\"]}");
        BridgeTests.await(() -> !rating.getBoolean("rta_opt_out", true));
    }
}
