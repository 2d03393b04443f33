package com.elvonia.core.services;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import com.tordetec.ophthalmology.BridgeTests;
import com.tordetec.ophthalmology.TestApp;

import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class InternetStateServiceTest {

    @Rule
    public final TestApp phone = new TestApp();

    @Test
    public void reachabilityFlagFollowsTheContentServer() throws Exception {
        int port = ContentServer.start(0);
        BridgeTests.useServer(port);
        ServiceController<InternetStateService> service = Robolectric.buildService(InternetStateService.class).create();
        try {
            // The service's first check runs at once on its scheduler thread.
            BridgeTests.await(InternetStateService::isConnected);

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
