/*
 * Records video with CameraX into the shared MediaStore video collection and hands the finished
 * file's URI to the current WebViewActivity. onCreateView reads the duration argument, then either
 * requests camera permission or starts the camera. startCamera binds a preview and a VideoCapture
 * use case once the provider future completes. startRecording works as a toggle: it checks
 * permissions, stops an active recording, or starts a new one whose Finalize event delivers the
 * URI and hides the web fragment. The camera field stays null until binding has finished, so
 * startRecording depends on startCamera having completed.
 */
package app.webview;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.video.MediaStoreOutputOptions;
import androidx.camera.video.Quality;
import androidx.camera.video.QualitySelector;
import androidx.camera.video.Recorder;
import androidx.camera.video.Recording;
import androidx.camera.video.VideoCapture;
import androidx.camera.video.VideoRecordEvent;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.config.AppConfig;

import app.ids.LayoutRes;
import app.ids.ResourceIds;

import com.google.common.util.concurrent.ListenableFuture;
import com.elvonia.core.activity.WebViewActivity;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Camera fragment for capturing videos.
 */

public class VideoRecordFragment extends Fragment{

    public PreviewView previewView;
    public ExecutorService executor;
    public Context context;
    /**
     * Non-null while a recording is active. startRecording and stopRecording both test it to
     * decide whether to stop.
     */
    public Recording recording = null;
    /**
     * Set by bindCamera. Its output Recorder prepares each new recording.
     */
    public VideoCapture<Recorder> camera = null;
    /**
     * Passed to CameraSelector.requireLensFacing. 0 is CameraSelector.LENS_FACING_FRONT.
     */
    public int lensFacing = 0;
    /**
     * When true, both successful and failed finalizations send the output URI to the web activity.
     */
    public boolean autoOpenResult=true;
    /**
     * Static, and overwritten in each onCreateView from the duration argument given in seconds.
     * Example: a duration of 30 gives 30000 ms. The 11000 ms value applies only until then.
     */
    public static long maxDurationMillis = 11000;
    /**
     * Runs on the main executor passed to start(). On Finalize, with or without an error, the
     * output URI is forwarded when autoOpenResult is set, and the web fragment is then hidden. On
     * error the recording handle is also closed and cleared, so the next startRecording begins a
     * new recording instead of stopping.
     */
    private void onRecordEvent(VideoRecordEvent event) {

        if (event instanceof VideoRecordEvent.Start) {
            // no action for this event type
        } else if (event instanceof VideoRecordEvent.Finalize) {

            VideoRecordEvent.Finalize finalizeEvent = (VideoRecordEvent.Finalize) event;
            if (!finalizeEvent.hasError()) {

               Uri uri = finalizeEvent.getOutputResults().getOutputUri();
               if(autoOpenResult){
                   WebViewActivity activity = (WebViewActivity) WebViewActivity.getCurrentActivity();
                   activity.sendVideoToWeb(uri);
               }
            } else {

                if (recording != null) {
                    recording.close();
                    recording = null;
                }

                finalizeEvent.getError();
                Uri uri = finalizeEvent.getOutputResults().getOutputUri();
                if(autoOpenResult){
                    WebViewActivity activity = (WebViewActivity) WebViewActivity.getCurrentActivity();
                    activity.sendVideoToWeb(uri);
                }

            }
            ((WebViewActivity) WebViewActivity.getCurrentActivity()).hideWebFragment();
        }
    }

    /**
     * Registered in a field initializer because registerForActivityResult must be called before
     * the fragment is created. Each launch asks for a single permission.
     */
    public final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
            isGranted -> onPermissionResult(isGranted));

    /**
     * Ignores the granted flag and checks only CAMERA again, binding the camera if it is held.
     * After an audio or storage grant, startRecording has to be triggered again to continue.
     */
    private void onPermissionResult(Boolean isGranted) {

        if(ContextCompat.checkSelfPermission(this.getContext(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED)
        {
            startCamera( lensFacing);
        }
    }


    /**
     * Runs on the main executor after the provider future has completed, so get() returns without
     * waiting. It unbinds every earlier use case, then binds the preview and the new VideoCapture
     * to this fragment's lifecycle.
     */
    private void bindCamera(ListenableFuture cpfuture,int lensFacing) {
        try {
            ProcessCameraProvider cameraProvider = (ProcessCameraProvider) cpfuture.get();
            Preview preview = (new Preview.Builder()).build();
            preview.setSurfaceProvider(previewView.getSurfaceProvider());
            Recorder recorder = new Recorder.Builder()
                    .setQualitySelector(QualitySelector.from(Quality.HIGHEST))
                    .build();
            camera = VideoCapture.withOutput(recorder);
            cameraProvider.unbindAll();
            CameraSelector cs = new CameraSelector.Builder().requireLensFacing(lensFacing)
                    .build();
            cameraProvider.bindToLifecycle(this,cs,preview,camera );
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void startRecording() {

        // Up to API 28 the storage write permission is also required. Each missing permission
        // starts one request and ends the call, so permissions are gathered one per call.
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.P) {

            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissionLauncher.launch(Manifest.permission.CAMERA);
                return;
            }
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                permissionLauncher.launch(Manifest.permission.RECORD_AUDIO);
                return;
            }
            if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.P && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                return;
            }
        } else {

            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissionLauncher.launch(Manifest.permission.CAMERA);
                return;
            }
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                permissionLauncher.launch(Manifest.permission.RECORD_AUDIO);
                return;
            }

        }

        // A call while recording stops it, and the Finalize event then delivers the file.
        if(recording != null){

            recording.stop();
            recording = null;
            return;
        }

        // The name is a timestamp down to milliseconds, so two starts within the same second still
        // get distinct files.
        String name = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.getDefault())
                .format(System.currentTimeMillis()) + ".mp4";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        AppConfig.getInstance().getString2("documentroot");
        // Above API 28 the file is placed under DCIM/Video through RELATIVE_PATH. Older versions
        // set no relative path.
        if( Build.VERSION.SDK_INT > Build.VERSION_CODES.P){
            values.put(MediaStore.Video.Media.RELATIVE_PATH, "DCIM/Video");
        }
        // The Recorder ends the recording on its own when maxDurationMillis is reached, and that
        // also produces a Finalize event.
        MediaStoreOutputOptions mediaStoreOutput = new MediaStoreOutputOptions.Builder(
                requireActivity().getContentResolver(),
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
                .setContentValues(values)
                .setDurationLimitMillis(maxDurationMillis)
                .build();

        // RECORD_AUDIO is checked again because the recording below enables audio. Without it, the
        // call returns without recording.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) !=
                PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // The new recording's events are delivered on the main thread to onRecordEvent.
        recording = camera.getOutput()
                .prepareRecording(context,mediaStoreOutput)
                .withAudioEnabled()
                .start(ContextCompat.getMainExecutor(context), this::onRecordEvent);
    }

    /**
     * The listener runs bindCamera on the main executor once the process camera provider is
     * available.
     */
    public void startCamera(int lensFacing){
        ListenableFuture cameraProviderFuture = ProcessCameraProvider.getInstance(context);
        cameraProviderFuture.addListener(
                () -> this.bindCamera(cameraProviderFuture,lensFacing), ContextCompat.getMainExecutor(context)
        );
    }

    /**
     * Closing a Recording also stops it. The reference is cleared so the toggle in startRecording
     * starts fresh.
     */
    public void stopRecording(){

        if(recording != null){
            recording.close();
            recording = null;
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout
        View view = inflater.inflate(LayoutRes.camera_fragment, container, false);

        this.previewView = (PreviewView) view.findViewById(ResourceIds.viewFinder);
        this.context = getContext();
        // The bundle must be present. A missing duration key reads as 0, which gives a zero limit.
        maxDurationMillis = getArguments().getLong("duration")*1000;

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {
            permissionLauncher.launch(Manifest.permission.CAMERA);
        } else {
            startCamera( lensFacing);
        }

        // This executor is shut down in onDestroy. Binding and recording callbacks run on the main
        // executor instead.
        this.executor = Executors.newSingleThreadExecutor();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        executor.shutdown();
    }
}
