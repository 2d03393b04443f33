package com.elvonia.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.tordetec.ophthalmology.BridgeTests;
import com.tordetec.ophthalmology.MainActivity;
import com.tordetec.ophthalmology.TestApp;

import analytics.AnalyticsBridge;
import app.config.AppConfig;
import app.dialog.ProgressDialogManager2;
import app.ids.ResourceIds;
import app.webview.JsBridge;
import app.webview.WebViewFragment;

/** The page's "Client" object on the main WebView, called as a page calls it. */
@RunWith(RobolectricTestRunner.class)
public class ClientBridgeTest {

    @Rule
    public final TestApp phone = new TestApp();

    MainActivity activity;
    CoreActivity.WebBridge client;

    @Before
    public void setUp() throws Exception {
        activity = BridgeTests.start(0);
        client = BridgeTests.client(activity.getWebview());
    }

    Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void splashDialogShowsMessageAndIsRemoved() {
        client.showMessage("Preparing content");
        BridgeTests.idle();
        assertEquals("Preparing content", ((TextView) activity.findViewById(ResourceIds.ui_text)).getText().toString());
        client.removeDialog();
        BridgeTests.idle();
        assertNull(activity.findViewById(ResourceIds.ui_text));
        client.showDialog();
        BridgeTests.idle();
        assertNotNull(activity.findViewById(ResourceIds.ui_text));
    }

    @Test
    public void progressBarShowsAndCloses() {
        client.showProgressBar("Loading");
        BridgeTests.idle();
        Dialog dialog = ProgressDialogManager2.getInstance().dialog;
        assertTrue(dialog.isShowing());
        client.closeProgressBar();
        BridgeTests.idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void openUrlInWebviewStartsWebViewActivityWithItsSettings() {
        String url = "http://localhost:9999/html/notes.html";
        // MainActivity's override takes the base's order: zoom, orientation, back button, title.
        client.openUrlInWebview(url, true, "landscape", true, "Notes");
        Intent intent = started();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("url"));
        assertTrue(intent.getBooleanExtra("enablezoom", false));
        assertEquals("landscape", intent.getStringExtra("orientation"));
        assertTrue(intent.getBooleanExtra("showbackbutton", false));
        assertEquals("Notes", intent.getStringExtra("title"));

        client.openUrlInWebview("{\"url\":\"" + url + "\",\"showheader\":false,\"title\":\"Quiz\"}");
        intent = started();
        assertEquals(url, intent.getStringExtra("url"));
        assertFalse(intent.getBooleanExtra("showheader", true));
        assertEquals("Quiz", intent.getStringExtra("title"));
    }

    @Test
    public void openUrlInWebviewKeepsOneWindowAndTheWhitelist() {
        BridgeTests.topActivity(activity, WebViewActivity.class);
        client.openUrlInWebview("http://localhost:9999/a.html");
        client.openUrlInWebview("{\"url\":\"http://localhost:9999/a.html\"}");
        assertNull(started());

        BridgeTests.topActivity(activity, MainActivity.class);
        AppConfig.getInstance().put("webview_allowed_domain", "localhost,example.org");
        client.openUrlInWebview("http://elsewhere.net/a.html");
        client.openDash("{\"url\":\"http://elsewhere.net/a.html\"}");
        BridgeTests.idle();
        assertNull(started());
        assertFalse(WebViewFragment.getInstance().isAdded());
        client.openUrlInWebview("https://example.org/a.html");
        assertEquals("https://example.org/a.html", started().getStringExtra("url"));
    }

    @Test
    public void openDashShowsWebViewFragmentWithItsBridge() {
        String url = "http://localhost:9999/html/dash.html";
        client.openDash("{\"url\":\"" + url + "\",\"title\":\"Dashboard\",\"showbackbutton\":true}");
        BridgeTests.idle();
        WebViewFragment fragment = WebViewFragment.getInstance();
        assertTrue(fragment.isAdded());
        assertEquals(url, shadowOf(fragment.webView).getLastLoadedUrl());
        assertEquals("Dashboard", fragment.titleView.getText().toString());
        assertTrue(shadowOf(fragment.webView).getJavascriptInterface("WebView") instanceof JsBridge);
    }

    @Test
    public void openUrlInActivityOpensChrome() {
        client.openUrlInActivity("https://example.org/guide");
        Intent intent = started();
        assertEquals("com.android.chrome", intent.getPackage());
        assertEquals("https://example.org/guide", intent.getDataString());
    }

    @Test
    public void installAndLaunchApplicationOpenTheStoreOrTheApp() {
        AppConfig.getInstance().put("use_appstore", "true");
        client.installApplication();
        assertEquals("market://details?id=com.tordetec.ophthalmology", started().getDataString());

        client.launchApplication("app:org.example.viewer");
        BridgeTests.idle();
        assertEquals("market://details?id=org.example.viewer", started().getDataString());

        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "org.example.viewer";
        viewer.activityInfo.name = "org.example.viewer.Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("org.example.viewer"), viewer);
        client.launchApplication("app:org.example.viewer");
        BridgeTests.idle();
        assertEquals("org.example.viewer.Main", started().getComponent().getClassName());
    }

    @Test
    public void trackScreenLogsTheEventThroughFirebaseAnalytics() throws Exception {
        List<String> logged = new CopyOnWriteArrayList<>();
        AppMeasurementSdk.OnEventListener listener = (origin, name, params, time) -> logged.add(name + " " + params.getString("event_value"));
        AppMeasurementSdk.getInstance(activity).registerOnMeasurementEventListener(listener);
        try {
            client.trackScreen("chapter_opened", "41", "chapter", "", "", "");
            Object analytics = shadowOf(activity.getWebview()).getJavascriptInterface("FirebaseAnalytics");
            ((AnalyticsBridge) analytics).trackScreen("quiz_started", "61", "quiz", "", "", "");
            BridgeTests.await(() -> logged.contains("chapter_opened 41") && logged.contains("quiz_started 61"));
        } finally {
            AppMeasurementSdk.getInstance(activity).unregisterOnMeasurementEventListener(listener);
        }
    }
}
