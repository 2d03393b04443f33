package com.elvonia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.elvonia.core.services.InternetStateService;
import com.tordetec.ophthalmology.BridgeTests;
import com.tordetec.ophthalmology.MainActivity;
import com.tordetec.ophthalmology.TestApp;

import app.config.AppConfig;
import app.core.AppContext;
import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class CoreBroadCastRecieverTest {

    @Rule
    public final TestApp phone = new TestApp();

    private final Application app = RuntimeEnvironment.getApplication();

    /** Sends the broadcast as Android does and waits for the receiver's background task and its page call. */
    private void broadcast(Intent intent) throws InterruptedException {
        app.sendBroadcast(intent);
        BridgeTests.idle();
        awaitReceiveTask();
    }

    private static void awaitReceiveTask() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        BridgeTests.idle();
    }

    /** Android hands a broadcast to a manifest receiver by creating the class the manifest declares for it. */
    private void deliverToManifestReceiver(Intent intent) throws Exception {
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).getDeclaredConstructor().newInstance())
                .onReceive(app, intent);
        awaitReceiveTask();
    }

    @Test
    public void networkBackScreenUnlockedAndCardMountedReachTheApp() throws Exception {
        MainActivity main = BridgeTests.start(ContentServer.start(0));
        assertTrue(InternetStateService.checkConnectivity());
        ShadowConnectivityManager network = shadowOf(app.getSystemService(ConnectivityManager.class));

        network.clearAllNetworks();
        main.getWebview().loadUrl("about:blank");
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("about:blank", shadowOf(main.getWebview()).getLastLoadedUrl());

        network.addNetwork(ShadowNetwork.newInstance(1), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(app).clearStartedServices();
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("javascript:onInternetAvailable()", shadowOf(main.getWebview()).getLastLoadedUrl());
        assertEquals(AppContext.getInstance().getNetwork().getIpAddress(), AppConfig.getInstance().getString2("privateip"));
        assertEquals("com.elvonia.core.START_BACKGROUND_SERVICE", shadowOf(app).getNextStartedService().getAction());

        broadcast(new Intent(Intent.ACTION_USER_PRESENT));
        assertEquals("javascript:onScreenLocked()", shadowOf(main.getWebview()).getLastLoadedUrl());

        shadowOf(app).clearNextStartedActivities();
        deliverToManifestReceiver(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///mnt/sdcard1")));
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("/mnt/sdcard1", launch.getStringExtra("SDCARDPATH"));

        // The background service's "fromservice" (its task removed) reaches the manifest's receiver.
        shadowOf(app).clearStartedServices();
        deliverToManifestReceiver(new Intent("fromservice"));
        assertEquals("com.elvonia.core.START_BACKGROUND_SERVICE", shadowOf(app).getNextStartedService().getAction());
    }
}
