package com.elvonia.core;

import static com.tordetec.ophthalmology.BridgeTests.awaitCycle;
import static com.tordetec.ophthalmology.BridgeTests.serviceIntent;
import static com.tordetec.ophthalmology.BridgeTests.signIn;
import static com.tordetec.ophthalmology.BridgeTests.startService;
import static com.tordetec.ophthalmology.BridgeTests.stop;
import static com.tordetec.ophthalmology.BridgeTests.stored;
import static com.tordetec.ophthalmology.BridgeTests.syncPoint;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elvonia.core.activity.SettingsActivity;
import com.tordetec.ophthalmology.ServiceClass;
import com.tordetec.ophthalmology.TestApp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import app.content.ContentQueries;
import app.core.AppContext;
import app.notification.BackgroundSync;
import server.ContentServer;

/**
 * The background service as the app starts it: each cycle syncs the signed-in user's content with
 * the content server (its stand-in here).
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServiceTest {

    @Rule
    public final TestApp phone = new TestApp();

    ServiceController<ServiceClass> service;

    @After
    public void tearDown() throws Exception {
        stop(service);
    }

    @Test
    public void cyclesBringTheUsersNewChangedAndDeletedContent() throws Exception {
        signIn();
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
        signIn();
        TestApp.online(false);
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
