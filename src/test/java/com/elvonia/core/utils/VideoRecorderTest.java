package com.elvonia.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import com.elvonia.core.webshell.IJavascript;
import com.tordetec.ophthalmology.BridgeTests;
import com.tordetec.ophthalmology.MainActivity;
import com.tordetec.ophthalmology.TestApp;

import app.ids.ResourceIds;

/** The page's video recorder and player screens, on the phone's back camera and microphone. */
@RunWith(RobolectricTestRunner.class)
public class VideoRecorderTest {

    @Rule
    public final TestApp phone = new TestApp();

    MainActivity main;
    IJavascript platform;
    String path;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        main = BridgeTests.start(0);
        platform = BridgeTests.platform(main.getWebview());
        path = new File(main.getExternalFilesDir(null), "roleplay/take1.mp4").getPath();
    }

    /** The screen's surface comes up, as the window system does it. */
    static void surfaceUp(Activity screen, int id) {
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(screen.findViewById(id))).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        holder.emitSurfaceChanged(0, 1080, 1920);
    }

    @Test
    public void recordsFromTheCameraIntoThePagesFileAndPlaysItBack() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(30, CamcorderProfile.QUALITY_HIGH,
                MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 12000000, 30, 1920, 1080, MediaRecorder.AudioEncoder.AAC, 128000, 2, 48000));
        platform.showVideoRecorder(path);
        Intent started = shadowOf(main).getNextStartedActivity();
        ActivityController<VideoRecorder> controller = Robolectric.buildActivity(VideoRecorder.class, started).setup();
        VideoRecorder screen = controller.get();
        surfaceUp(screen, ResourceIds.video_surface_view);
        assertTrue(shadowOf(screen.camera).isPreviewing());

        Button record = screen.findViewById(ResourceIds.record_stop);
        record.performClick();
        ShadowMediaRecorder recorder = Shadow.extract(screen.mediaRecorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(path, recorder.getOutputPath());
        assertEquals(View.VISIBLE, screen.findViewById(ResourceIds.blink_recording_text).getVisibility());
        assertFalse(record.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        record.performClick();
        assertEquals("Record", record.getText().toString());
        assertTrue(screen.findViewById(ResourceIds.play_stop).isEnabled());

        screen.findViewById(ResourceIds.play_stop).performClick();
        android.app.Dialog playback = ShadowDialog.getLatestDialog();
        assertTrue(playback.isShowing());
        android.widget.VideoView video = playback.findViewById(ResourceIds.video_play);
        assertEquals(path, shadowOf(video).getVideoPath());
        playback.findViewById(ResourceIds.close_button).performClick();
        assertFalse(playback.isShowing());

        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        screen.findViewById(ResourceIds.cancel_done).performClick();
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void playerPlaysThePagesFileAndClosesAtItsEnd() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
        platform.showVideoPlayer(path);
        VideoPlayer screen = Robolectric.buildActivity(VideoPlayer.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(path, ShadowToast.getTextOfLatestToast());
        surfaceUp(screen, ResourceIds.surface);
        assertFalse(screen.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(screen.isFinishing());
    }
}
