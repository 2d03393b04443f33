package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.MotionEvent;

import java.io.ByteArrayOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.tordetec.ophthalmology.BridgeTests;
import com.tordetec.ophthalmology.MainActivity;
import com.tordetec.ophthalmology.TestApp;

import app.ids.ResourceIds;
import app.webview.JsBridge;
import app.webview.WebViewFragment;

/** The dashboard page's full-screen image preview (WebView.showImageDialog), with its zoomable TouchImageView. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ImagePreviewDialogTest {

    @Rule
    public final TestApp phone = new TestApp();

    @Test
    public void showsTheImageFittedZoomsOnDoubleTapAndCloses() throws Exception {
        MainActivity main = BridgeTests.start(0);
        BridgeTests.client(main.getWebview()).openDash("{\"url\":\"http://localhost:9999/html/dash.html\"}");
        BridgeTests.idle();
        JsBridge page = (JsBridge) shadowOf(WebViewFragment.getInstance().webView).getJavascriptInterface("WebView");
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);

        int orientation = main.getRequestedOrientation();
        page.showImageDialog("data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
        BridgeTests.idle();
        ImagePreviewDialog preview = (ImagePreviewDialog) ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, main.getRequestedOrientation());
        Bitmap shown = ((BitmapDrawable) preview.imageView.getDrawable()).getBitmap();
        assertEquals(400, shown.getWidth());
        // Fitted to the width: 1080 / 400 = 2.7, so 300 px become 810.
        assertEquals(1080, preview.imageView.imageWidth, 0.5);
        assertEquals(810, preview.imageView.imageHeight, 0.5);

        long t = android.os.SystemClock.uptimeMillis();
        for (long[] e : new long[][]{{0, MotionEvent.ACTION_DOWN}, {50, MotionEvent.ACTION_UP}, {150, MotionEvent.ACTION_DOWN}, {200, MotionEvent.ACTION_UP}}) {
            preview.imageView.dispatchTouchEvent(MotionEvent.obtain(t, t + e[0], (int) e[1], 540, 900, 0));
        }
        assertEquals(3f, preview.imageView.currentZoom, 0f);
        // A rotation puts the zoom back.
        main.onConfigurationChanged(new Configuration(main.getResources().getConfiguration()));
        assertEquals(1f, preview.imageView.currentZoom, 0f);

        preview.findViewById(ResourceIds.image_dialog_close_btn).performClick();
        assertFalse(preview.isShowing());
        assertEquals(orientation, main.getRequestedOrientation());
        assertNull(main.onRotateListner);
    }
}
