package com.elvonia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.elvonia.core.activity.SettingsActivity;
import com.elvonia.core.webshell.IJavascript;
import com.tordetec.ophthalmology.MainActivity;
import com.tordetec.ophthalmology.ServiceClass;
import com.tordetec.ophthalmology.TestApp;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import app.config.AppConfig;
import app.config.AppConstants;
import app.content.ContentQueries;
import app.core.AppContext;
import app.db.DatabaseHelper2;
import app.notification.BackgroundSync;
import app.sync3.SyncService;
import server.ContentServer;

/**
 * The background service as the app starts it: each cycle syncs the signed-in user's content with
 * the content server (its stand-in here).
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServiceTest {

    public static final String USER = "{\"uid\":\"101\",\"username\":\"asha\",\"groups\":[\"11\",\"12\"]}";

    ServiceController<ServiceClass> service;

    @Before
    public void setUp() {
        TestApp.reset();
        TestApp.asPhone();
        BackgroundService.resetCycleCount();
    }

    @After
    public void tearDown() throws Exception {
        stop(service);
        ContentServer.stop();
        TestApp.reset();
    }

    /** The phone on Wi-Fi, or with no network. */
    public static void online(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = null;
        if (online) {
            caps = ShadowNetworkCapabilities.newInstance();
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        }
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /**
     * The app started against the stand-in server, then the user signed in as the page does it
     * (Platform.bootstrapUser, then saveUserObject, which asks for the background service).
     */
    public static IJavascript signIn(String user) throws Exception {
        online(true);
        String server = "http://localhost:" + ContentServer.start(0);
        AppConfig.getInstance().load(RuntimeEnvironment.getApplication().getAssets().open("config.txt"));
        AppConfig.getInstance().put("PORTALDOMAIN", server);
        AppConfig.getInstance().put("APIDOMAIN", server);
        AppConstants.refresh();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        IJavascript platform = (IJavascript) shadowOf(activity.getWebview()).getJavascriptInterface("Platform");
        platform.bootstrapUser(user);
        // bootstrapUser leaves its sync steps running on a thread of their own
        await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t != Thread.currentThread() && t.getName().equals("BACKGROUND_THREAD")));
        assertEquals("true", platform.saveUserObject(user));
        return platform;
    }

    /** The service as Android starts it from the intent the app sent. */
    public static ServiceController<ServiceClass> startService() {
        return Robolectric.buildService(ServiceClass.class, serviceIntent()).create().startCommand(0, 1);
    }

    /** The next start of the background service that the app asked for. */
    public static Intent serviceIntent() {
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if ("com.elvonia.core.START_BACKGROUND_SERVICE".equals(intent.getAction())) return intent;
        }
        throw new AssertionError("the background service was not started");
    }

    /** Waits until the service has counted more than `cycles` cycles and all their work is done. */
    public static void awaitCycle(BackgroundService s, int cycles) throws InterruptedException {
        await(() -> BackgroundService.cycleCount > cycles && s.workerThread.getState() == Thread.State.TIMED_WAITING
                && s.taskQueue.getCompletedTaskCount() == s.taskQueue.getTaskCount());
    }

    /** Android destroys the service: its loop ends, and the test also ends the idle task threads. */
    public static void stop(ServiceController<? extends BackgroundService> service) throws InterruptedException {
        if (service == null) return;
        BackgroundService s = service.get();
        service.destroy();
        s.workerThread.join(10000);
        s.taskQueue.shutdownNow();
        assertTrue(s.taskQueue.awaitTermination(10, TimeUnit.SECONDS) && !s.workerThread.isAlive());
    }

    /** The sync service pauses 5 s between events (its pacing); the wait shortens the pause. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            SyncService.getInstance().setSleepInterval(0);
            Thread.sleep(50);
        }
    }

    public static JSONObject stored(String type, String nid) throws Exception {
        String value = ContentQueries.getObjectProperty(type, nid, "content");
        return value.length() == 0 ? null : new JSONObject(value);
    }

    public static String syncPoint() {
        try (Cursor c = DatabaseHelper2.rawQuery("select cron_last_sync_time from metasyncsettings", null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            return c.getString(0);
        }
    }

    @Test
    public void cyclesBringTheUsersNewChangedAndDeletedContent() throws Exception {
        signIn(USER);
        service = startService();
        awaitCycle(service.get(), 0);

        // The shipped database holds group 11's content without change stamps: the cycle stores the server's.
        String loaded = ContentServer.get("category", "21").getString("changed");
        assertEquals(loaded, stored("category", "21").getString("changed"));
        assertEquals(loaded, stored("content", "53").getString("changed"));
        assertEquals("Basics", stored("tag", "61").getString("title"));
        assertEquals("2031-03-31", ContentQueries.getProductExpiry());
        assertEquals(null, stored("chapter", "44")); // group 13 is not the user's
        assertEquals(loaded, syncPoint());

        ContentServer.put("content", ContentServer.get("content", "51").put("title", "Corneal layers, revised"));
        JSONObject chapter = ContentServer.put("chapter", new JSONObject("{\"nid\":\"45\",\"title\":\"The Iris\",\"group\":[\"11\"],"
                + "\"course\":[\"31\"],\"category\":[\"21\"],\"content\":[\"52\"],\"thumbnail_id\":\"525\",\"thumbnail_filename\":\"\"}"));
        ContentServer.delete("chapter", "43");
        // The app wakes the service (BackgroundSync.start); Android hands it the new intent.
        BackgroundSync.start();
        service.withIntent(serviceIntent()).startCommand(0, 2);
        awaitCycle(service.get(), 1);

        assertEquals("Corneal layers, revised", stored("content", "51").getString("title"));
        assertEquals("The Iris", stored("chapter", "45").getString("title"));
        assertEquals(null, stored("chapter", "43"));
        assertTrue(Long.parseLong(syncPoint()) > chapter.getLong("changed"));
    }

    @Test
    public void withoutNetworkOnlyAForcedSyncRuns() throws Exception {
        signIn(USER);
        online(false);
        String point = syncPoint();
        service = startService();
        awaitCycle(service.get(), 0);
        assertEquals(point, syncPoint());

        Robolectric.buildActivity(SettingsActivity.class).setup().get().forceSyncText.performClick();
        service.withIntent(serviceIntent()).startCommand(0, 2);
        awaitCycle(service.get(), 1);
        assertEquals(ContentServer.get("category", "21").getString("changed"), syncPoint());
        assertEquals("false", AppContext.getInstance().getPreferences().getString("user_force_sync"));
    }
}
