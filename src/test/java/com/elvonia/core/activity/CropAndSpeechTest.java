package com.elvonia.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.speech.RecognizerIntent;

import com.canhub.cropper.CropImage;
import com.canhub.cropper.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.elvonia.core.webshell.IJavascript;
import com.tordetec.ophthalmology.BridgeTests;
import com.tordetec.ophthalmology.MainActivity;
import com.tordetec.ophthalmology.TestApp;

import app.core.AppContext;

/** The page's image crop and speech input: the screens they start and what the page gets back. */
@RunWith(RobolectricTestRunner.class)
public class CropAndSpeechTest {

    @Rule
    public final TestApp phone = new TestApp();

    MainActivity main;
    IJavascript platform;

    @Before
    public void setUp() throws Exception {
        main = BridgeTests.start(0);
        platform = BridgeTests.platform(main.getWebview());
    }

    static Intent cropped(File image) {
        return new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImage.ActivityResult(Uri.fromFile(image), Uri.fromFile(image), null, new float[8], new android.graphics.Rect(0, 0, 40, 30), 0, new android.graphics.Rect(0, 0, 40, 30), 1));
    }

    @Test
    public void cropAsksForTheCameraThenHandsThePathOrBase64ToThePage() throws Exception {
        shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        platform.startImageCrop("profile");
        assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("CAMERA|profile", AppContext.getInstance().getPreferences().get("PREMISSIONCALLBACK"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(203, started.requestCode);
        assertEquals(CropImageActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("", AppContext.getInstance().getPreferences().get("PREMISSIONCALLBACK"));

        File image = new File(main.getCacheDir(), "cropped.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, cropped(image));
        assertEquals("javascript:resultcallback('" + image.getPath() + "')", shadowOf(main.getWebview()).getLastLoadedUrl());

        // A page that asked for base64 (its image callback) gets the image itself.
        platform.startImageCrop("qr");
        started = shadowOf(main).getNextStartedActivityForResult();
        AppContext.getInstance().getPreferences().setImageCallback("onClickQRCPostImage?base64=yes");
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, cropped(image));
        assertTrue(shadowOf(main.getWebview()).getLastLoadedUrl().startsWith("javascript:onClickQRCPostImage('data:image/png;base64,"));

        // A crop the user cancels still answers the waiting page, with an empty path.
        platform.startImageCrop("cancel");
        started = shadowOf(main).getNextStartedActivityForResult();
        main.getWebview().loadUrl("about:blank");
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals("javascript:resultcallback('')", shadowOf(main.getWebview()).getLastLoadedUrl());

        platform.startImageCrop("failed");
        started = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(started.intent, CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, cropped(image));
        assertEquals("javascript:resultcallback('')", shadowOf(main.getWebview()).getLastLoadedUrl());
    }

    @Test
    public void speechInputIsShownInTheMainWindowAndHandedToAWebViewActivityPage() {
        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("optic disc", "optic disk")));
        platform.startSpeechRecognition();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(100, started.requestCode);
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, started.intent.getAction());
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, heard);
        assertEquals("[optic disc, optic disk]", ShadowToast.getTextOfLatestToast());

        BridgeTests.client(main.getWebview()).openUrlInWebview("http://localhost:9999/html/search.html");
        WebViewActivity window = Robolectric.buildActivity(WebViewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        BridgeTests.idle();
        BridgeTests.platform(WebViewActivity.getWebView()).startSpeechRecognition();
        started = shadowOf(window).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        shadowOf(window).receiveResult(started.intent, Activity.RESULT_OK, heard);
        assertEquals("javascript:resultcallback('optic disc')", shadowOf(WebViewActivity.getWebView()).getLastLoadedUrl());
    }
}
