package com.elvonia.core.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.config.AppConfig;
import app.config.StringUtils;
import app.notification.SyncFlags;
import app.notification.UserSync;

import java.net.InetAddress;
import java.net.URL;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Background service that checks every minute whether the content server (config APIDOMAIN) can be
 * reached, and runs the user session sync every five minutes, both on one scheduler thread.
 */
public class InternetStateService extends Service{
    /**
     * Holds the last result of checkConnectivity. It is written from the scheduler thread and read
     * through isConnected().
     */
    public static boolean connected = false;
    public ScheduledExecutorService executor;

    public static boolean isConnected() {
        return connected;
    }

    /**
     * Any exception, including a failed host lookup, leaves connected false.
     */
    public static boolean checkConnectivity () {
        try {
            URL server = new URL(AppConfig.getInstance().getString2("APIDOMAIN"));
            InetAddress dnsAddress = InetAddress.getByName(server.getHost());
            String host = dnsAddress.getHostName();
            boolean isReachable = StringUtils.isReachable(host + ":" + (server.getPort() != -1 ? server.getPort() : server.getDefaultPort()));
            connected = isReachable;
        }catch (Exception e){
            e.printStackTrace ();
            connected = false;
        }
        return connected;
    }

    public static void refreshConnectivity () {
        try {
            checkConnectivity ();
        }catch (Exception e){
            new StringBuilder().append("Failed to check internet state: ").append(e.getMessage());
        }
    }

    public static void runSyncTask () {
        try {
            if(SyncFlags.isEnabled("user_session_sync"))
                UserSync.run();
        }catch (Exception e){
            new StringBuilder().append("Failed to run custom method: ").append(e.getMessage());
        }
    }
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            executor = Executors.newSingleThreadScheduledExecutor();
            // Both tasks share one thread, so a long sync delays the next check. Each task catches
            // its own exceptions, because an exception escaping a fixed-rate task cancels its
            // later runs.
            executor.scheduleAtFixedRate(() -> refreshConnectivity(), 0, 1, TimeUnit.MINUTES);
            executor.scheduleAtFixedRate(() -> runSyncTask(), 0, 5, TimeUnit.MINUTES);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Shutdown cancels later periodic runs and lets a task that is already running finish.
        if(executor != null && !executor.isShutdown ())
            executor.shutdown();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After killing the service, the system recreates it, and onCreate starts the schedule
        // again.
        return START_STICKY;
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
