package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.elvonia.core.BackgroundServiceTest;
import com.elvonia.core.activity.SettingsActivity;
import com.elvonia.core.webshell.IJavascript;
import com.tordetec.ophthalmology.ServiceClass;
import com.tordetec.ophthalmology.TestApp;

import java.io.File;
import java.util.List;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import app.bootstrap.AppControllerTest;
import app.config.AppConfig;
import app.content.ContentQueries;
import app.content.ContentQueriesTest;
import app.core.AppContext;
import app.ids.StringRes;
import app.prefs.Preferences;
import server.ContentServer;

/** AppUtils' jobs as the app reaches them: from the background service's start, sign-in and the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    Application app;
    ServiceController<ServiceClass> service;

    @Before
    public void setUp() {
        TestApp.reset();
        TestApp.asPhone();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        BackgroundServiceTest.stop(service);
        ContentServer.stop();
        TestApp.reset();
    }

    @Test
    public void theInstallCountReachesTheServerOnceForTheSampleClient() throws Exception {
        ContentQueriesTest.start(ContentServer.start(0));
        Intent start = BackgroundServiceTest.serviceIntent();
        // a phone with an Android id, the app installed from the store
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), "com.android.vending", "com.android.vending");

        service = Robolectric.buildService(ServiceClass.class, start).create().startCommand(0, 1);
        assertTrue(ContentServer.received("installcount").isEmpty()); // only the sample client counts installs
        BackgroundServiceTest.stop(service);

        AppConfig.getInstance().put("client_name", "sampleclient");
        for (int run = 1; run <= 2; run++) {
            service = Robolectric.buildService(ServiceClass.class, start).create().startCommand(0, run);
            BackgroundServiceTest.stop(service);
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
        BackgroundServiceTest.signIn(BackgroundServiceTest.USER);
        ContentQueries.saveObject("quiz", "901", "content",
                "{\"nid\":\"901\",\"title\":\"Retina certificate\",\"type\":\"certificate\",\"quiz_template\":\"2\",\"quiz_always\":\"0\"}", false, "");
        // the user's result, evaluated and not yet synced
        ContentQueries.saveObject("quiz_result", "temp_1", "content", "{\"uid\":\"101\",\"is_evaluated\":\"1\"}", false, "");
        ContentQueries.addRelations("quiz", "901", "quiz_result", "temp_1", "0", false);

        service = BackgroundServiceTest.startService();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // the schedule's first run comes at once, on the main thread
        BackgroundServiceTest.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return shadowOf(manager).getAllNotifications().size() == 1;
        });
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(app.getString(StringRes.quiz_message, "ophthalmology"), shown.extras.getString(Notification.EXTRA_TITLE));

        AppUtils.showQuizNotifications(); // within five minutes of the last one: nothing
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        for (int later = 0; later < 3; later++) {
            JSONObject shownAt = new JSONObject(AppContext.getInstance().getPreferences().getString("offline_quiz_submit_timer"));
            JSONObject quiz = shownAt.getJSONObject("901");
            quiz.put("quiz_notification_shown_ts", quiz.getLong("quiz_notification_shown_ts") - 6 * 60000);
            AppContext.getInstance().getPreferences().putString("offline_quiz_submit_timer", shownAt.toString());
            AppUtils.showQuizNotifications();
        }
        assertEquals(3, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void theServersAppRatingDecidesTheRatingPromptOptOut() throws Exception {
        IJavascript platform = ContentQueriesTest.start(ContentServer.start(0));
        ContentServer.put("rating", new JSONObject().put("nid", "1").put("rating", 1));
        SharedPreferences rating = app.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE);
        // sign-in's sync thread asks the server
        AppControllerTest.bootstrap(platform, "{\"uid\":\"101\",\"groups\":[\"11\"]}");
        BackgroundServiceTest.await(() -> rating.getBoolean("rta_opt_out", false));

        // the next sign-in (here to another group's database) asks again
        ContentServer.put("rating", new JSONObject().put("nid", "2").put("rating", 3));
        AppControllerTest.bootstrap(platform, "{\"uid\":\"101\",\"groups\":[\"12\"]}");
        BackgroundServiceTest.await(() -> !rating.getBoolean("rta_opt_out", true));
    }

    @Test
    public void theMailedDatabaseCarriesThePreferencesAndTheDeviceDetails() throws Exception {
        ContentQueriesTest.startSignedIn(ContentServer.start(0));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(app).clearNextStartedActivities();
        settings.mailDatabaseText.performClick();
        Intent chooser = null;
        for (long end = System.currentTimeMillis() + 10000; chooser == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            chooser = shadowOf(app).getNextStartedActivity();
        }
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Device details"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Package: " + app.getPackageName()));

        List<Uri> attached = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        try (ZipFile zip = new ZipFile(new File(app.getCacheDir(), attached.get(0).getLastPathSegment()))) {
            ZipEntry entry = zip.getEntry("preferences.txt");
            JSONObject preferences = new JSONObject(new Scanner(zip.getInputStream(entry)).useDelimiter("\\A").next());
            assertEquals("completed", preferences.getString(Preferences.SETUP_STATUS));
        }
    }
}
