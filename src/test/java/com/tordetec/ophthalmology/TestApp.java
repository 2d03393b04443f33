package com.tordetec.ophthalmology;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;

import com.elvonia.core.BackgroundService;
import com.elvonia.core.services.InternetStateService;

import java.io.File;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import app.bootstrap.AppController;
import app.config.AppConfig;
import app.db.DatabaseHandle;
import app.db.DatabaseManager;
import app.sync3.SyncService;
import server.ContentServer;

/**
 * Test set-up: the simulated device is made a plain phone, and the app's process-wide state is put
 * back as a new process would have it (tests share one JVM, so the singletons outlive a test). Each
 * test class holds it as a rule, {@code @Rule public final TestApp phone = new TestApp();}: each
 * test starts on a plain phone in a new process and leaves a new process behind.
 */
public final class TestApp extends ExternalResource {

    @Override
    protected void before() {
        reset();
        asPhone();
    }

    @Override
    protected void after() {
        reset();
    }

    /** Classes whose static "instance" is the process-wide singleton. */
    public static final String[] SINGLETONS = {
            "app.bootstrap.AppController", "app.db.DatabaseManager", "app.dialog.GroupSyncManager",
            "app.dialog.ProgressDialogManager2", "app.dialog.ProgressDialogManager", "app.dialog.CurveAlertDialog",
            "app.sync3.SyncService", "app.screen.PdfDownloader", "app.screen.ScreenCaptureGuard",
            "app.sync.UpdateManager", "app.sync.OldDbNotesMigrator", "app.sync.AppUpdateHelper",
            "app.download.OfflineContentManager", "app.webview.WebViewFragment", "app.webview.JsBridge",
            "app.ids.NotificationSetup", "com.elvonia.core.activity.WebViewActivity",
            "com.elvonia.core.activity.MediaPlayerService", "com.elvonia.core.notify.FCMService",
    };

    /** Firebase Analytics' singletons (class, field) in the pinned firebase-analytics 21.1.0. */
    public static final String[][] FIREBASE_STATICS = {
            {"com.google.firebase.analytics.FirebaseAnalytics", "zza"},
            {"com.google.android.gms.internal.measurement.zzee", "zzc"},
            {"com.google.android.gms.measurement.AppMeasurement", "zza"},
            {"com.google.android.gms.measurement.internal.zzap", "zza"},
            {"com.google.android.gms.measurement.internal.zzge", "zzd"},
            {"com.google.android.gms.measurement.internal.zzlf", "zzb"},
    };

    public static void asPhone() {
        ShadowBuild.setBrand("google");
        ShadowBuild.setDevice("oriole");
        ShadowBuild.setProduct("oriole");
        ShadowBuild.setHardware("oriole");
        ShadowBuild.setModel("Pixel 6");
        ShadowBuild.setManufacturer("Google");
        ShadowBuild.setFingerprint("google/oriole/oriole:15/AP3A/1:user/release-keys");
        ShadowBuild.setTags("release-keys");
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "arm64-v8a");
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[]{"arm64-v8a"});
        ReflectionHelpers.setStaticField(Build.class, "HOST", "build-host");
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.google.android.webview";
        webView.versionName = "131.0.6778.135";
        ShadowWebView.setCurrentWebViewPackage(webView);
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

    /** A new process for the next test: no databases, and no content server running. */
    public static void reset() {
        newProcess();
        ContentServer.stop();
        deleteTree(new File(DatabaseManager.databaseDir));
    }

    /** The process-wide state as a new process has it; the files and preferences stay. */
    public static void newProcess() {
        try {
            BridgeTests.awaitBackgroundSync();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        if (AppController.instance != null && AppController.instance.server != null) {
            AppController.instance.server.stop();
        }
        if (DatabaseManager.instance != null) {
            for (DatabaseHandle handle : DatabaseManager.instance.databases.values()) {
                handle.close();
            }
        }
        for (String name : SINGLETONS) {
            try {
                ReflectionHelpers.setStaticField(Class.forName(name), "instance", null);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        java.util.Timer syncTimer = ReflectionHelpers.getStaticField(app.db.SyncScheduler.class, "timer");
        if (syncTimer != null) {
            syncTimer.cancel();
        }
        if (app.screen.AppUtils.quizTimer != null) {
            app.screen.AppUtils.quizTimer.cancel();
        }
        app.screen.InstallationId.installationId = null;
        BackgroundService.resetCycleCount();
        InternetStateService.connected = false;
        SyncService.setOfflineMode(false);
        AppConfig.instance = new AppConfig();
        // Firebase keeps its apps and its analytics client in statics bound to the last test's context and looper.
        com.google.firebase.FirebaseApp.clearInstancesForTest();
        for (String[] field : FIREBASE_STATICS) {
            try {
                ReflectionHelpers.setStaticField(Class.forName(field[0]), field[1], null);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        // The app's own settings, with its local server on a free port: tests on one machine must not share 9999.
        try {
            AppConfig.getInstance().load(RuntimeEnvironment.getApplication().getAssets().open("config.txt"));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        AppConfig.getInstance().put("application_port", "0");
        crypto.CryptoFactory.clear();
        // FileProvider keeps each authority's folders, which are the last test's temporary ones.
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
    }

    public static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
