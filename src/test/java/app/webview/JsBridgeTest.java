package app.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.elvonia.core.activity.CoreActivity;
import com.elvonia.core.webshell.IJavascript;
import com.tordetec.ophthalmology.BridgeTests;
import com.tordetec.ophthalmology.MainActivity;
import com.tordetec.ophthalmology.TestApp;

import app.config.AppConfig;
import app.content.ContentQueries;
import app.dialog.ImagePreviewDialog;

/** The dashboard panel (Client.openDash) and its page's "WebView" object. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    @Rule
    public final TestApp phone = new TestApp();

    MainActivity main;
    WebViewFragment dash;
    JsBridge bridge;

    @Before
    public void setUp() throws Exception {
        main = BridgeTests.start(0);
        CoreActivity.WebBridge client = BridgeTests.client(main.getWebview());
        client.openDash("{\"url\":\"" + main.getDefaultURL("") + "\"}");
        BridgeTests.idle();
        dash = WebViewFragment.getInstance();
        bridge = (JsBridge) shadowOf(dash.webView).getJavascriptInterface("WebView");
    }

    @Test
    public void thePanelFollowsItsPage() {
        bridge.setDeviceOrientation("landscape");
        bridge.enableZoom(true);
        bridge.showCustomWebviewHeader(false);
        BridgeTests.idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, main.getRequestedOrientation());
        assertTrue(dash.webSettings.supportZoom());
        assertEquals(View.GONE, dash.headerLayout.getVisibility());
        assertEquals(main.getDefaultURL(app.screen.AppUtils.getUrlParams()), bridge.getAppLocalURL());
        assertEquals(AppConfig.getInstance().getString2("LOCALDOMAIN"), bridge.getLocalServerPath());
        bridge.setPreference("last_chapter", "41");
        assertEquals("41", bridge.getPreference("last_chapter"));

        bridge.showImageDialog("http://localhost/img/fundus.png");
        BridgeTests.idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ImagePreviewDialog);

        bridge.finishActivity();
        BridgeTests.idle();
        assertTrue(dash.isHidden());
        assertEquals("javascript:onActivityWindowClose()", shadowOf(main.getWebview()).getLastLoadedUrl());
    }

    @Test
    public void openBrowserResolvesRelativeUrlsAgainstTheApiDomain() {
        AppConfig.getInstance().put("APIDOMAIN", "https://api.example.org");
        bridge.openBrowser("/help/faq.html");
        assertEquals("https://api.example.org/help/faq.html", shadowOf(main.getApplication()).getNextStartedActivity().getDataString());
        bridge.openBrowser("//cdn.example.org/guide.pdf");
        Intent intent = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://cdn.example.org/guide.pdf", intent.getDataString());
    }

    @Test
    public void saveObjectStoresThePagesObject() throws Exception {
        IJavascript platform = BridgeTests.platform(main.getWebview());
        assertTrue(platform.bootstrapUser("{\"uid\":\"101\",\"groups\":\"11,12\"}").contains("success"));
        // The page gives the object's source and its hash; the source is what is stored as the object.
        assertTrue(bridge.saveObject("bookmark", "b1", "{\"title\":\"Cornea\",\"page\":4}", "9f86d081884c7d65"));
        assertEquals(4, ContentQueries.getObjectsByIds("'b1'", "").getJSONObject(0).getInt("page"));
        assertFalse(bridge.saveObject(app.config.AppConstants.ObjectTypes.protectedType, "k1", "{}", "content"));
    }
}
