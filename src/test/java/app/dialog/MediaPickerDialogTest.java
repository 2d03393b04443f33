package app.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.WebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import com.elvonia.core.activity.CoreActivity;
import com.elvonia.core.activity.VoiceRecorder;
import com.elvonia.core.activity.WebViewActivity;
import com.tordetec.ophthalmology.BridgeTests;
import com.tordetec.ophthalmology.MainActivity;
import com.tordetec.ophthalmology.TestApp;

import app.ids.ResourceIds;

/** The WebView file chooser: the picker's options, the screens they open and what the page's file input receives. */
@RunWith(RobolectricTestRunner.class)
public class MediaPickerDialogTest {

    @Rule
    public final TestApp phone = new TestApp();

    MainActivity main;
    final List<Uri[]> received = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        main = BridgeTests.start(0);
    }

    /** The page's file input asks for a file: the chooser opens the picker. */
    MediaPickerDialog choose(WebView webView) {
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, received::add, null);
        MediaPickerDialog picker = (MediaPickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        return picker;
    }

    static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    @Test
    public void audioOptionRecordsWithVoiceRecorderAndFillsTheFileInput() {
        MediaPickerDialog picker = choose(main.getWebview());
        // Without the microphone the tap only asks for it.
        picker.audioView.performClick();
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(shadowOf(main).getNextStartedActivity());

        grant(Manifest.permission.RECORD_AUDIO);
        picker.audioView.performClick();
        assertFalse(picker.isShowing());
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(16, started.requestCode);
        assertEquals(VoiceRecorder.class.getName(), started.intent.getComponent().getClassName());

        VoiceRecorder recorder = Robolectric.buildActivity(VoiceRecorder.class, started.intent).create().get();
        shadowOf(recorder).setCallingActivity(new ComponentName(main, MainActivity.class));
        recorder.recordStopButton.performClick();
        BridgeTests.idle();
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, ((ShadowMediaRecorder) org.robolectric.shadow.api.Shadow.extract(recorder.recorder)).getState());
        assertFalse(recorder.cancelDoneButton.isEnabled());
        recorder.recordStopButton.performClick();
        assertTrue(new File(recorder.filePath).exists());
        assertTrue(recorder.filePath.matches(".*/VoiceRecorder/RECORDING_\\d{8}_\\d{9}\\.mp3"));

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recorder.filePath), new ShadowMediaPlayer.MediaInfo(2000, 0));
        recorder.playStopButton.performClick();
        assertTrue(recorder.player.isPlaying());
        assertFalse(recorder.cancelDoneButton.isEnabled());
        recorder.playStopButton.performClick();
        assertNull(recorder.player);

        recorder.cancelDoneButton.performClick();
        assertTrue(recorder.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(recorder).getResultIntent());
        assertEquals(1, received.size());
        assertArrayEquals(new Uri[]{Uri.fromFile(new File(recorder.filePath))}, received.get(0));
    }

    @Test
    public void fileGalleryVideoAndPhotoOptionsHandTheirResultToTheFileInput() throws Exception {
        grant(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.CAMERA);
        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A41");
        MediaPickerDialog picker = choose(main.getWebview());
        picker.fileExplorerView.performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(13, started.requestCode);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, started.intent.getAction());
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, received.get(0));

        choose(main.getWebview()).findViewById(ResourceIds.gallery_view_container).performClick();
        started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(13, started.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        // Nothing picked: the input is told so.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertNull(received.get(1));

        choose(main.getWebview()).videoView.performClick();
        started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(17, started.requestCode);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, started.intent.getAction());
        Uri video = Uri.parse("content://media/external/video/media/7");
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(video));
        assertArrayEquals(new Uri[]{video}, received.get(2));

        // The phone's camera app takes the photo into the file the picker made for it.
        // On a phone the public folders lie in the external storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        ComponentName cameraApp = new ComponentName("com.android.camera", "com.android.camera.Capture");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(cameraApp);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(cameraApp, capture);
        choose(main.getWebview()).cameraView.performClick();
        started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(18, started.requestCode);
        Uri photo = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(MediaPickerDialog.cameraImageUri, photo);
        assertTrue(photo.getPath(), photo.getPath().matches(".*/DCIM/Camera/IMG_\\d+\\.jpg"));
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{photo}, received.get(3));

        // Back closes the picker and leaves the input empty.
        picker = choose(main.getWebview());
        picker.onBackPressed();
        assertFalse(picker.isShowing());
        assertNull(received.get(4));

        // With no file input waiting, the page's resultcallback gets the path as one script string.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("filepath", "/sdcard/Dr's scan.jpg"));
        assertEquals("javascript:resultcallback('/sdcard/Dr\\'s scan.jpg')", shadowOf(main.getWebview()).getLastLoadedUrl());
    }

    @Test
    public void webViewActivitysChooserHandsTheRecordingToItsPage() {
        CoreActivity.WebBridge client = BridgeTests.client(main.getWebview());
        client.openUrlInWebview("http://localhost:9999/html/assignment.html");
        WebViewActivity window = Robolectric.buildActivity(WebViewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        BridgeTests.idle();
        grant(Manifest.permission.RECORD_AUDIO);
        choose(WebViewActivity.getWebView()).audioView.performClick();
        ShadowActivity.IntentForResult started = shadowOf(window).getNextStartedActivityForResult();
        assertEquals(16, started.requestCode);
        VoiceRecorder recorder = Robolectric.buildActivity(VoiceRecorder.class, started.intent).create().get();
        shadowOf(recorder).setCallingActivity(new ComponentName(window, WebViewActivity.class));
        recorder.recordStopButton.performClick();
        recorder.recordStopButton.performClick();
        // Back also returns the recording.
        recorder.onBackPressed();
        shadowOf(window).receiveResult(started.intent, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
        Uri uri = received.get(0)[0];
        assertEquals("content", uri.getScheme());
        assertEquals("com.tordetec.ophthalmology", uri.getAuthority());
        assertTrue(uri.getPath(), uri.getPath().endsWith(new File(recorder.filePath).getName()));

        // With no file input waiting, the page's resultcallback gets the path.
        shadowOf(window).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("filepath", recorder.filePath));
        assertEquals("javascript:resultcallback('" + recorder.filePath + "')", shadowOf(WebViewActivity.getWebView()).getLastLoadedUrl());

        // Back before anything is recorded leaves the file input empty.
        choose(WebViewActivity.getWebView()).audioView.performClick();
        started = shadowOf(window).getNextStartedActivityForResult();
        VoiceRecorder unused = Robolectric.buildActivity(VoiceRecorder.class, started.intent).create().get();
        shadowOf(unused).setCallingActivity(new ComponentName(window, WebViewActivity.class));
        unused.onBackPressed();
        shadowOf(window).receiveResult(started.intent, shadowOf(unused).getResultCode(), shadowOf(unused).getResultIntent());
        assertNull(received.get(1));
    }
}
