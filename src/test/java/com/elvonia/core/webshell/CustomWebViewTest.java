package com.elvonia.core.webshell;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebViewClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.tordetec.ophthalmology.BridgeTests;
import com.tordetec.ophthalmology.MainActivity;
import com.tordetec.ophthalmology.TestApp;

/** The main WebView's navigation rules. */
@RunWith(RobolectricTestRunner.class)
public class CustomWebViewTest {

    @Rule
    public final TestApp phone = new TestApp();

    @Test
    public void offlineTheAppsOwnPagesStillOpen() throws Exception {
        MainActivity main = BridgeTests.start(0);
        ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        WebViewClient pages = shadowOf(main.getWebview()).getWebViewClient();
        String local = main.getDefaultURL("");
        assertFalse(pages.shouldOverrideUrlLoading(main.getWebview(), local));
        assertTrue(pages.shouldOverrideUrlLoading(main.getWebview(), "https://example.org/news.html"));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
