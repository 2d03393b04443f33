package com.elvonia.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.tordetec.ophthalmology.BridgeTests;
import com.tordetec.ophthalmology.MainActivity;
import com.tordetec.ophthalmology.TestApp;

import app.config.AppConfig;
import app.dialog.ProgressDialogManager;
import app.web.WebViewBridge;

/** The secondary web window that Client.openUrlInWebview opens, and its page's "WebView" object. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Rule
    public final TestApp phone = new TestApp();

    static final String URL = "http://localhost:9999/html/quiz.html";
    MainActivity main;
    CoreActivity.WebBridge client;

    @Before
    public void setUp() throws Exception {
        main = BridgeTests.start(0);
        client = BridgeTests.client(main.getWebview());
    }

    /** The window the page asked for, started with the intent the app sent. */
    WebViewActivity open(Runnable pageCall) {
        pageCall.run();
        Intent intent = shadowOf(main).getNextStartedActivity();
        WebViewActivity window = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        BridgeTests.idle();
        return window;
    }

    @Test
    public void opensTheUrlWithItsHeaderAndSettings() {
        WebViewActivity window = open(() -> client.openUrlInWebview(URL, true, "landscape", true, "Quiz", true, true));
        assertSame(window, WebViewActivity.getInstance());
        assertEquals(URL, shadowOf(WebViewActivity.getWebView()).getLastLoadedUrl());
        assertEquals("Quiz", window.titleView.getText().toString());
        assertEquals(View.VISIBLE, window.backButton.getVisibility());
        assertEquals(View.GONE, window.closeButton.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, window.getRequestedOrientation());
        assertTrue(window.webSettings.supportZoom());
        assertTrue((window.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        assertTrue(ProgressDialogManager.getInstance().dialog.isShowing());
    }

    @Test
    public void backAsksThePageAndClosingTellsTheMainPage() {
        WebViewActivity window = open(() -> client.openUrlInWebview(URL));
        assertEquals(View.VISIBLE, window.closeButton.getVisibility());
        window.onBackPressed();
        assertEquals("handleBackClick()", shadowOf(WebViewActivity.getWebView()).getLastEvaluatedJavascript());
        // The page handled Back: the window stays.
        shadowOf(WebViewActivity.getWebView()).getLastEvaluatedJavascriptCallback().onReceiveValue("true");
        assertFalse(window.isFinishing());
        // The page did not: with no history left, Back closes the window.
        shadowOf(WebViewActivity.getWebView()).getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        BridgeTests.idle();
        assertTrue(window.isFinishing());
        assertNull(WebViewActivity.getInstance());
        assertEquals("onActivityWindowClose()", shadowOf(main.getWebview()).getLastEvaluatedJavascript());
    }

    @Test
    public void thePagesWebViewObjectDrivesTheWindow() {
        WebViewActivity window = open(() -> client.openUrlInWebview(URL));
        WebViewBridge bridge = (WebViewBridge) shadowOf(WebViewActivity.getWebView()).getJavascriptInterface("WebView");
        bridge.setDeviceOrientation("landscape");
        bridge.enableZoom(true);
        bridge.showCustomWebviewHeader(false);
        BridgeTests.idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, window.getRequestedOrientation());
        assertTrue(window.webSettings.supportZoom());
        assertEquals(View.GONE, window.headerContainer.getVisibility());

        bridge.finishActivity();
        BridgeTests.idle();
        assertTrue(window.isFinishing());
        assertEquals("onActivityWindowClose()", shadowOf(main.getWebview()).getLastEvaluatedJavascript());
    }

    @Test
    public void theDomainWhitelistDecidesWhatLoads() {
        AppConfig.getInstance().put("webview_allowed_domain", "localhost");
        WebViewActivity window = open(() -> client.openUrlInWebview(URL));
        android.webkit.WebViewClient pages = shadowOf(WebViewActivity.getWebView()).getWebViewClient();
        assertTrue(pages.shouldOverrideUrlLoading(WebViewActivity.getWebView(), "https://elsewhere.net/a.html"));
        assertTrue(pages.shouldOverrideUrlLoading(WebViewActivity.getWebView(), "https://elsewhere.net/a.html?from=localhost"));
        assertFalse(pages.shouldOverrideUrlLoading(WebViewActivity.getWebView(), "http://localhost:9999/html/b.html"));
        window.finish();
    }
}
