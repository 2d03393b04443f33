package com.tordetec.ophthalmology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.webkit.WebView;

import com.elvonia.core.BackgroundService;
import com.elvonia.core.activity.CoreActivity;
import com.elvonia.core.webshell.IJavascript;

import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import app.bootstrap.AppController;
import app.config.AppConfig;
import app.config.AppConstants;
import app.content.ContentQueries;
import app.db.DatabaseHelper2;
import app.db.DatabaseManager;
import app.sync3.SyncService;
import server.ContentServer;

/**
 * Test helpers that drive the app as Android and its page do: the start (with its local page server
 * on a free port and, when given, the content server's stand-in as the app's server), the page's
 * bridge objects, the user's sign-in, the background service, and waiting for background threads.
 */
public final class BridgeTests {

    /** The user the page signs in, in groups 11 and 12 of the content server's store. */
    public static final String USER = "{\"uid\":\"101\",\"username\":\"asha\",\"groups\":[\"11\",\"12\"]}";

    /** The content database the app opens for USER: group 11's. */
    public static final String DB = "ophthalmology_11_10";

    /** Points the app at the content server's stand-in on that port. */
    public static void useServer(int contentServerPort) {
        AppConfig.getInstance().put("PORTALDOMAIN", "http://localhost:" + contentServerPort);
        AppConfig.getInstance().put("APIDOMAIN", "http://localhost:" + contentServerPort);
        AppConstants.refresh();
    }

    public static MainActivity start(int contentServerPort) throws Exception {
        return startController(contentServerPort).get();
    }

    /** The launcher activity as Android starts it, against the content server when a port is given. */
    public static ActivityController<MainActivity> startController(int contentServerPort) throws Exception {
        if (contentServerPort > 0) {
            useServer(contentServerPort);
        }
        // Normal permissions are granted at install on a phone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        topActivity(controller.get(), MainActivity.class);
        while (shadowOf(controller.get()).getNextStartedActivity() != null) {
            // what the start itself opened (permission requests) is not the test's
        }
        return controller;
    }

    /** A new process over the same files and preferences, against the same content server: the app is started again. */
    public static IJavascript restart() throws Exception {
        int port = new URL(AppConfig.getInstance().getString2("APIDOMAIN")).getPort();
        TestApp.newProcess();
        return platform(start(port).getWebview());
    }

    /** The page's "Platform" object on that WebView. */
    public static IJavascript platform(WebView webView) {
        return (IJavascript) shadowOf(webView).getJavascriptInterface("Platform");
    }

    /** The page's "Client" object on that WebView. */
    public static CoreActivity.WebBridge client(WebView webView) {
        return (CoreActivity.WebBridge) shadowOf(webView).getJavascriptInterface("Client");
    }

    /**
     * The app started against the content server's stand-in on a phone on Wi-Fi, with user 101 signed
     * in as the page does it (Platform.bootstrapUser, then saveUserObject, which asks for the background service).
     */
    public static ActivityController<MainActivity> signIn() throws Exception {
        TestApp.online(true);
        ActivityController<MainActivity> controller = startController(ContentServer.start(0));
        IJavascript platform = platform(controller.get().getWebview());
        JSONObject status = bootstrap(platform, USER);
        assertEquals(status.toString(), "success", status.getString("bootstrap_status"));
        assertEquals("true", platform.saveUserObject(USER));
        return controller;
    }

    /** The page's bootstrapUser, with the sync steps it leaves running on a thread of their own done. */
    public static JSONObject bootstrap(IJavascript platform, String json) throws Exception {
        JSONObject status = new JSONObject(platform.bootstrapUser(json));
        awaitBackgroundSync();
        return status;
    }

    /** Waits until no other thread runs the app's background work (bootstrapUser's sync thread, a sync or download run). */
    public static void awaitBackgroundSync() throws InterruptedException {
        await(() -> Thread.getAllStackTraces().entrySet().stream().noneMatch(thread -> thread.getKey() != Thread.currentThread()
                && (thread.getKey().getName().equals("BACKGROUND_THREAD") || Arrays.stream(thread.getValue())
                        .anyMatch(frame -> frame.getClassName().startsWith(AppController.class.getName() + "$")))));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's task as the phone reports it, with the given activity on top. */
    public static void topActivity(Activity activity, Class<?> top) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(activity, top);
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    /**
     * Runs the main looper until the value is there (work on background threads), at most 60 s. The
     * sync service pauses 5 s between events (its pacing); the wait shortens the pause.
     */
    public static <T> T until(Supplier<T> value) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            SyncService.sleepInterval = 0;
            idle();
            T result = value.get();
            if (result != null) {
                return result;
            }
        }
        fail("nothing came within 60 s");
        return null;
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        until(() -> done.getAsBoolean() ? Boolean.TRUE : null);
    }

    /** The next start of the background service that the app asked for. */
    public static Intent serviceIntent() {
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if ("com.elvonia.core.START_BACKGROUND_SERVICE".equals(intent.getAction())) return intent;
        }
        throw new AssertionError("the background service was not started");
    }

    /** The service as Android starts it from the intent the app sent. */
    public static ServiceController<ServiceClass> startService() {
        return Robolectric.buildService(ServiceClass.class, serviceIntent()).create().startCommand(0, 1);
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

    /** The stored object's content, or null when the app holds none. */
    public static JSONObject stored(String type, String nid) throws Exception {
        String value = ContentQueries.getObjectProperty(type, nid, "content");
        return value.length() == 0 ? null : new JSONObject(value);
    }

    /** The point the next objects-modified request starts from. */
    public static String syncPoint() {
        try (Cursor c = DatabaseHelper2.rawQuery("select cron_last_sync_time from metasyncsettings", null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            return c.getString(0);
        }
    }

    /** The rows of a table in the database the app keeps it in. */
    public static int countRows(String table) {
        try (Cursor c = DatabaseHelper2.rawQuery("select count(*) from " + table, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /** A count read from that database file itself (USER_DB or a content database). */
    public static long count(String db, String sql) {
        SQLiteDatabase file = SQLiteDatabase.openDatabase(DatabaseManager.databaseDir + db + ".db", null, SQLiteDatabase.OPEN_READONLY);
        try {
            return DatabaseUtils.longForQuery(file, sql, null);
        } finally {
            file.close();
        }
    }

    /** The notifications the phone shows. */
    public static List<Notification> shade() {
        Context app = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }
}
