package com.elvonia.core.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.tordetec.ophthalmology.BridgeTests;
import com.tordetec.ophthalmology.MainActivity;
import com.tordetec.ophthalmology.TestApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.config.AppConfig;
import app.config.AppConstants;
import app.content.ContentQueries;
import app.core.AppContext;
import app.notification.NotificationSyncHelper;
import app.prefs.Preferences;

@RunWith(RobolectricTestRunner.class)
public class FCMServiceTest {

    @Rule
    public final TestApp phone = new TestApp();

    /** Android creates the manifest's providers (Firebase's init) when the process starts; Robolectric on first use. */
    static void startProcess() {
        RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("com.tordetec.ophthalmology.firebaseinitprovider").close();
    }

    /** A data message as the Firebase client hands it over. */
    static RemoteMessage message(String nid, String body) {
        Bundle extras = new Bundle();
        extras.putString("google.message_id", "0:" + nid);
        extras.putString("from", "1000");
        extras.putString("nid", nid);
        extras.putString("title", "Lecture notes");
        extras.putString("type", "general");
        extras.putString("body", body);
        extras.putString("modified", "1700000000");
        return new RemoteMessage(extras);
    }

    @Test
    public void messageIsStoredAndShownOnce() throws Exception {
        BridgeTests.signIn();
        FCMService service = Robolectric.buildService(FCMService.class).create().get();
        service.onMessageReceived(message("fcm1", "<p>New <b>videos</b></p><img src=\"//localhost:1/files/cover.png\">"));
        service.onMessageReceived(message("fcm1", "<p>New <b>videos</b></p><img src=\"//localhost:1/files/cover.png\">"));

        assertTrue(ContentQueries.getUserNotification("101", "fcm1").contains("\"servertime\":\"1700000000\""));
        assertEquals(1, BridgeTests.shade().size());
        Bundle shown = BridgeTests.shade().get(0).extras;
        assertEquals("Lecture notes", shown.getString(Notification.EXTRA_TITLE));
        assertEquals("New videos", shown.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(Notification.BigPictureStyle.class.getName(), shown.getString(Notification.EXTRA_TEMPLATE));
    }

    @Test
    public void messageBeforeSetupIsQueuedThenMovedByTheBackgroundLoop() throws Exception {
        // Firebase wakes the process alone: no screen or service has loaded the config (setup completed in an earlier session)
        AppConfig loaded = AppConfig.instance;
        AppConfig.instance = new AppConfig();
        startProcess();
        FCMService service = Robolectric.buildService(FCMService.class).create().get();
        service.onMessageReceived(message("fcm0", "<p>Dropped</p>"));  // setup never completed
        assertEquals(0, BridgeTests.shade().size());
        Preferences prefs = AppContext.getInstance().getPreferences();
        prefs.setState(AppConstants.StateFlags.ready);
        service.onMessageReceived(message("fcm2", "<p>Queued</p>"));
        assertTrue(prefs.getString("fcmNotification").contains("fcm2"));
        assertEquals("Lecture notes", BridgeTests.shade().get(0).extras.getString(Notification.EXTRA_TITLE));

        AppConfig.instance = loaded;
        BridgeTests.signIn();
        NotificationSyncHelper.saveNotificationsFromPreference();  // the background loop's first step
        assertTrue(ContentQueries.getUserNotification("101", "fcm2").contains("Queued"));
        assertEquals("", prefs.getString("fcmNotification"));
    }

    @Test
    public void tapHandsTheNotificationToThePage() throws Exception {
        ActivityController<MainActivity> controller = BridgeTests.signIn();
        FCMService service = Robolectric.buildService(FCMService.class).create().get();
        service.onMessageReceived(message("fcm3", "<p>Quiz tomorrow</p>"));
        Notification first = BridgeTests.shade().get(0);
        service.onMessageReceived(message("fcm4", "<p>Results out</p>"));
        Intent tap = shadowOf(first.contentIntent).getSavedIntent();

        controller.newIntent(tap);
        String script = shadowOf(controller.get().getWebview()).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("handleAndroidNotificationClick({") && script.contains("\"nid\":\"fcm3\""));
        assertTrue(ContentQueries.getUserNotification("101", "fcm3").contains("\"isread\":\"1\""));
    }

    @Test
    public void newTokenIsStoredAndStartsASyncOnlyWhenChanged() {
        startProcess();
        Application app = RuntimeEnvironment.getApplication();
        FCMService service = Robolectric.buildService(FCMService.class).create().get();
        service.onNewToken("token-1");
        assertEquals("token-1", AppContext.getInstance().getPreferences().getString("fcmregid"));
        assertEquals("com.elvonia.core.START_BACKGROUND_SERVICE", shadowOf(app).getNextStartedService().getAction());
        service.onNewToken("token-1");
        assertNull(shadowOf(app).getNextStartedService());
    }
}
