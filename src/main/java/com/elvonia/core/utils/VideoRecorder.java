package com.elvonia.core.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;
import android.widget.VideoView;

import app.core.AppContext;

import com.elvonia.core.CoreApplication;

import app.config.Logger;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.screen.LocaleManager;

import java.io.IOException;

/**
 * Previews from the camera opened in onCreate and records to the "filepath" extra. It replays the
 * file in a dialog.
 */
public class VideoRecorder extends Activity implements SurfaceHolder.Callback{
    public static Logger logger = AppContext.get().getLogger();
    public Camera camera;
    public MediaRecorder mediaRecorder = new MediaRecorder();
    public SurfaceHolder surfaceHolder;
    public SurfaceView surfaceView;
    public String filePath;
    public final void releaseCamera(){
        if (camera != null){
            camera.release();
            camera  = null;
        }
    }

    public final void releaseMediaRecorder(){
        if (mediaRecorder != null){
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
            // onStop calls this before releaseCamera, so the camera, if it was opened, is still
            // set here. lock() takes the camera back from the media recorder.
            if (camera != null) {
                camera.lock();
            }
        }
    }

    public final void showPlaybackDialog() {
        LayoutInflater layoutInflater = getLayoutInflater();
        View videoPlayDialogView = layoutInflater.inflate(LayoutRes.videorecorder_video_play, null);
        Dialog videoPlayDialog = new Dialog(this);
        videoPlayDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        videoPlayDialog.setContentView(videoPlayDialogView);
        videoPlayDialog.setCancelable(false);
        LocaleManager.applySavedLocale(this);
        // Preview stays stopped while the dialog plays. The close button starts it again.
        camera.stopPreview();
        final VideoView videoPlayVideoView = videoPlayDialogView.findViewById(ResourceIds.video_play);
        videoPlayVideoView.setVideoPath(filePath); // set the video file to VideoView
        videoPlayVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Toast.makeText(videoPlayVideoView.getContext(), "video play back done", Toast.LENGTH_LONG).show();
            }
        });

        videoPlayVideoView.start(); // start playback

        View closeButtonView = videoPlayDialogView.findViewById(ResourceIds.close_button);
        closeButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-enables the buttons that playButtonClick disabled, and restores the "Play"
                // label its check looks for.
                findViewById(ResourceIds.record_stop).setEnabled(true);
                findViewById(ResourceIds.cancel_done).setEnabled(true);
                ((Button) findViewById(ResourceIds.play_stop)).setText("Play");
                camera.startPreview();
                videoPlayDialog.dismiss();
            }
        });

        videoPlayDialog.show();
    }

    public void doneButtonClick (View view) {
        finish();
    }

    public void startRecording(){
        // MediaRecorder needs this order: camera, then sources, then profile, then output file,
        // then prepare, then start.
        mediaRecorder = new MediaRecorder();
        // The camera must be unlocked before setCamera so the recorder can use it.
        camera.unlock();
        mediaRecorder.setCamera(camera);
        mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // setProfile sets the output format and encoders, so it must come after both sources are
        // set.
        mediaRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH));
        mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
        mediaRecorder.setOutputFile(filePath);

        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IllegalStateException e) {
            mediaRecorder.release();
            mediaRecorder = null;
            camera.lock();
            logger.log("Audio Recorder" + e.getLocalizedMessage());
            e.printStackTrace();
        } catch (IOException e) {
            mediaRecorder.release();
            mediaRecorder = null;
            camera.lock();
            logger.log("Audio Recorder" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    public void stopRecording() {
        mediaRecorder.stop();
        mediaRecorder.release();
        // Nulling the field lets releaseMediaRecorder in onStop skip a recorder that was already
        // released.
        mediaRecorder = null;
        camera.startPreview();
    }

    /**
     * Back is ignored, so the screen closes only through doneButtonClick.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.videorecorder);
        LocaleManager.applySavedLocale(this);

        Intent intent = getIntent();
        filePath = intent.getStringExtra("filepath");
        // Camera.open() returns null when there is no back-facing camera. surfaceCreated then
        // shows a toast and finishes.
        camera = Camera.open();

        surfaceView = (SurfaceView) findViewById(ResourceIds.video_surface_view);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        releaseMediaRecorder();
        releaseCamera();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // The camera released in onStop is opened again for the preview.
        camera = Camera.open();
    }

    public void playButtonClick(View view) {
        Button playStopButtom = (Button) view;
        // Button state is tracked by label text. Labels set elsewhere must keep containing "Play"
        // and "Record".
        if(playStopButtom.getText().toString().contains("Play")){
            findViewById(ResourceIds.record_stop).setEnabled(false);
            findViewById(ResourceIds.cancel_done).setEnabled(false);
            playStopButtom.setText("Stop");
            showPlaybackDialog();
        }
    }

    public void recordButtonClick(final View view) {
        final Button recordStopButton = (Button) view;
        if (recordStopButton.getText().toString().contains("Record")){
            findViewById(ResourceIds.play_stop).setEnabled(false);
            findViewById(ResourceIds.blink_recording_text).setVisibility(View.VISIBLE);
            ((Button) findViewById(ResourceIds.cancel_done)).setText("Done");
            findViewById(ResourceIds.cancel_done).setEnabled(false);
            startRecording();
            if (mediaRecorder == null) {
                findViewById(ResourceIds.blink_recording_text).setVisibility(View.GONE);
                findViewById(ResourceIds.cancel_done).setEnabled(true);
                camera.startPreview();
                return;
            }
            recordStopButton.setText("Stop");
            // Stop stays disabled for 2000 ms, because MediaRecorder.stop() right after start()
            // throws when no data has been recorded yet. Done stays disabled until recording
            // stops.
            recordStopButton.setEnabled(false);
            recordStopButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recordStopButton.setEnabled(true);
                }
            }, 2000);
        }else{
            stopRecording();
            findViewById(ResourceIds.blink_recording_text).setVisibility(View.GONE);
            findViewById(ResourceIds.play_stop).setEnabled(true);
            findViewById(ResourceIds.cancel_done).setEnabled(true);
            recordStopButton.setText("Record");
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera == null) {
            return;
        }
        try {
            // The preview is attached to the holder and restarted on every surface change,
            // including the first one.
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        camera.startPreview();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if( camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            camera.setParameters(parameters);
        }else{
            Toast.makeText(getApplicationContext(), "Camera not available!", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera itself is released in onStop, after the recorder has given it back.
        if (camera != null) {
            camera.stopPreview();
        }
    }
}
