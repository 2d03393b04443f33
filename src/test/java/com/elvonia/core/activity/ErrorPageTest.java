package com.elvonia.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.provider.Settings;

import com.elvonia.core.webshell.IJavascript;
import com.tordetec.ophthalmology.BridgeTests;
import com.tordetec.ophthalmology.MainActivity;
import com.tordetec.ophthalmology.ServiceClass;
import com.tordetec.ophthalmology.TestApp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import app.config.DownloadQueue;
import app.content.ContentQueries;
import app.db.DatabaseHelper2;
import app.sync2.CronManager;

/**
 * The error pages that stand in for the start page (CoreActivity.showErrorPageIfNeeded): each
 * fires once the device or the stored data trips it, at the next start or on a new intent.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorPageTest {

    @Rule
    public final TestApp phone = new TestApp();

    ActivityController<MainActivity> first;

    @Before
    public void setUp() throws Exception {
        first = BridgeTests.signIn();
    }

    /** The page the main WebView loads when the app starts again. */
    String startPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        return shadowOf(activity.getWebview()).getLastLoadedUrl();
    }

    @Test
    public void expiredProductShowsItsPageAndClearsTheDownloadQueue() throws Exception {
        ContentQueries.addOrUpdateProductExpiry("2099-12-31");
        assertTrue(startPage().endsWith("/index.html"));

        DownloadQueue.enqueue(new JSONObject().put("objectid", "31").put("serverurl", "http://localhost/files/a.mp4").put("localurl", "video/31/a.mp4"));
        assertEquals(1, DownloadQueue.getPendingDownloads().length());
        ContentQueries.addOrUpdateProductExpiry("2020-01-31");

        assertTrue(startPage().endsWith("/html/productexpiry.html"));
        assertEquals(0, DownloadQueue.getPendingDownloads().length());
    }

    @Test
    public void clockSetBackShowsTheInvalidDatePage() {
        ContentValues row = new ContentValues();
        row.put("uid", "101");
        row.put("created_time", String.valueOf(System.currentTimeMillis() + 86400000L));
        DatabaseHelper2.insert("videoviewhistory", null, row);

        assertTrue(startPage().endsWith("/html/invaliddate.html"));
    }

    @Test
    public void syncReminderShowsItsPageOnceTheSyncPointIsOlderThanItsDays() throws Exception {
        ServiceController<ServiceClass> service = BridgeTests.startService();
        BridgeTests.awaitCycle(service.get(), 0);
        BridgeTests.stop(service);
        assertEquals(BridgeTests.syncPoint(), ContentQueries.getServerTime());
        IJavascript platform = BridgeTests.platform(first.get().getWebview());
        platform.saveEncryptedObject("syncsettings", "syncsettings-123", "content", "{\"sync_reminder_days\":\"3\",\"sync_forcelogin_days\":\"30\"}");
        assertTrue(startPage().endsWith("/index.html"));

        CronManager.updateSyncTime(String.valueOf(System.currentTimeMillis() / 1000 - 5 * 86400), "101", null);
        assertTrue(startPage().endsWith("/html/syncreminder.html?block=false&warn=true&days=5"));
    }

    @Test
    public void disabledDeviceShowsItsPageAndBlocksTheUser() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0d2b7e4168");
        ContentQueries.saveObject("device", "5f3a9c0d2b7e4168", "content", "{\"status\":\"disabled\"}", false, "");

        first.newIntent(new Intent(Intent.ACTION_MAIN));
        assertTrue(shadowOf(first.get().getWebview()).getLastLoadedUrl().endsWith("/html/invaliddevice.html"));

        // Saving the user on a disabled device blocks the user.
        IJavascript platform = BridgeTests.platform(first.get().getWebview());
        platform.saveUserObject(BridgeTests.USER);
        assertTrue(ContentQueries.isUserBlocked());
    }
}
