package app.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Size;

import androidx.camera.lifecycle.ProcessCameraProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import com.elvonia.core.activity.WebViewActivity;
import com.tordetec.ophthalmology.BridgeTests;
import com.tordetec.ophthalmology.MainActivity;
import com.tordetec.ophthalmology.TestApp;

import app.web.WebViewBridge;

/** The role-play camera over WebViewActivity's page: CameraX on the phone's front camera, the recording's path back to the page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class VideoRecordFragmentTest {

    @Rule
    public final TestApp phone = new TestApp();

    /** A phone camera as the camera service reports it. */
    static void addCamera(String id, int facing) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics camera = Shadow.extract(characteristics);
        camera.set(CameraCharacteristics.LENS_FACING, facing);
        camera.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        camera.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        camera.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 1920, 1080));
        camera.set(CameraCharacteristics.SENSOR_INFO_TIMESTAMP_SOURCE, CameraMetadata.SENSOR_INFO_TIMESTAMP_SOURCE_REALTIME);
        camera.set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES, new int[]{CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE});
        camera.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(ImageFormat.PRIVATE, new Size(1920, 1080)).addOutputSize(ImageFormat.PRIVATE, new Size(640, 480))
                .addOutputSize(ImageFormat.YUV_420_888, new Size(1920, 1080)).addOutputSize(ImageFormat.YUV_420_888, new Size(640, 480))
                .build());
        CameraManager manager = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        shadowOf(manager).addCamera(id, characteristics);
    }

    @Test
    public void thePageOpensTheCameraAndHearsWhenTheRecordingEnds() throws Exception {
        addCamera("0", CameraCharacteristics.LENS_FACING_BACK);
        addCamera("1", CameraCharacteristics.LENS_FACING_FRONT);
        MediaCodecInfo.CodecProfileLevel level = new MediaCodecInfo.CodecProfileLevel();
        level.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
        level.level = MediaCodecInfo.CodecProfileLevel.AVCLevel4;
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("c2.phone.avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080)).setIsEncoder(true)
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[]{level})
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface}).build())
                .build());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        MainActivity main = BridgeTests.start(0);
        BridgeTests.client(main.getWebview()).openUrlInWebview("http://localhost:9999/html/roleplay.html");
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        WebViewActivity window = controller.get();
        BridgeTests.idle();
        WebViewBridge page = (WebViewBridge) shadowOf(WebViewActivity.getWebView()).getJavascriptInterface("WebView");

        page.startVideoRecording(10);
        BridgeTests.idle();
        VideoRecordFragment camera = window.webFragment;
        assertTrue(camera.isAdded());
        assertEquals(window.findViewById(app.ids.ResourceIds.fragment_webview_container), camera.getView().getParent());
        assertEquals(10000, VideoRecordFragment.maxDurationMillis);
        ProcessCameraProvider provider = ProcessCameraProvider.getInstance(window).get();
        BridgeTests.await(() -> camera.camera != null && provider.isBound(camera.camera));

        page.recordVideo();
        BridgeTests.idle();
        assertTrue(camera.recording != null);
        // A second tap stops it. No frames reach the recorder here, so the page hears of an empty recording and the camera closes.
        page.recordVideo();
        String call = BridgeTests.until(() -> {
            String url = shadowOf(WebViewActivity.getWebView()).getLastLoadedUrl();
            return url.startsWith("javascript:getRolePlayRecFileFromMobile") ? url : null;
        });
        assertEquals("javascript:getRolePlayRecFileFromMobile('')", call);
        assertTrue(camera.isHidden());
        controller.pause().stop().destroy();
        provider.shutdownAsync().get();
    }
}
