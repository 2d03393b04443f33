package com.elvonia.core.services;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import com.tordetec.ophthalmology.TestApp;

import app.config.AppConfig;
import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class InternetStateServiceTest {

    @Before
    public void setUp() {
        TestApp.reset();
        TestApp.asPhone();
        InternetStateService.connected = false;
    }

    @After
    public void tearDown() {
        ContentServer.stop();
        InternetStateService.connected = false;
        TestApp.reset();
    }

    @Test
    public void reachabilityFlagFollowsTheContentServer() throws Exception {
        int port = ContentServer.start(0);
        AppConfig.getInstance().load(RuntimeEnvironment.getApplication().getAssets().open("config.txt"));
        AppConfig.getInstance().put("APIDOMAIN", "http://localhost:" + port);
        ServiceController<InternetStateService> service = Robolectric.buildService(InternetStateService.class).create();
        try {
            // The service's first check runs at once on its scheduler thread.
            for (long end = System.currentTimeMillis() + 10000; !InternetStateService.isConnected() && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
            }
            assertTrue(InternetStateService.isConnected());

            ContentServer.stop();
            InternetStateService.refreshConnectivity();
            assertFalse(InternetStateService.isConnected());

            ContentServer.start(port);
            InternetStateService.refreshConnectivity();
            assertTrue(InternetStateService.isConnected());
        } finally {
            service.destroy();
        }
    }
}
