/*
 * Records microphone audio to the file path given in the fragment arguments and plays it back,
 * inside a dialog with play, record and done buttons. onAttach reads the path and creates its
 * parent directory, and onCreateView wires each button to a click handler. Each handler toggles on
 * its button's current label, then updates the image, the status text and the other buttons, and
 * creates or releases the shared recorder or player field. Playback completion and media failures
 * click the same button again, so its "Stop" branch restores the UI. Dismissal releases both media
 * objects, and pausing asks the host BrowserShell to remove the dialog.
 */
package app.screen;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.MediaRecorder.OnErrorListener;
import android.media.MediaRecorder.OnInfoListener;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvonia.core.CoreApplication;
import com.elvonia.core.webshell.BrowserShell;

import java.io.File;
import java.io.IOException;

import app.config.Logger;

import app.ids.DrawableRes;
import app.ids.LayoutRes;
import app.ids.ResourceIds;

import app.core.AppContext;

public class AudioRecorderDialog extends DialogFragment {

    /**
     * Created in startRecording and set back to null in releaseRecorder, so it is non-null only
     * while a recording is open.
     */
    public MediaRecorder recorder = null;
    /**
     * Created in startPlayback and set back to null in releasePlayer, so it is non-null only while
     * playback is open.
     */
    public MediaPlayer player = null;
    /**
     * Serves as both the recorder's output file and the player's source, so Play always plays the
     * most recent recording; stays null when the "filePath" argument is absent.
     */
    public String filePath;
    public Button playButton;
    public Button recordButton;
    public Button doneButton;
    public static Logger LOGGER = AppContext.getServices().getLogger();

    /**
     * Only shows a short toast with the two codes; the recorder keeps running and the buttons stay
     * as they are.
     */
    public OnErrorListener errorListener = new OnErrorListener() {
        @Override
        public void onError(MediaRecorder mr, int what, int extra) {
            Toast.makeText(AudioRecorderDialog.this.getActivity(),
                    "Error: " + what + ", " + extra, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Registered with each new recorder but does nothing with any info event.
     */
    public OnInfoListener infoListener = new OnInfoListener() {
        @Override
        public void onInfo(MediaRecorder mr, int what, int extra) {
        }
    };

    public static MediaRecorder getRecorder(AudioRecorderDialog audioRecorderDialog) {
        return audioRecorderDialog.recorder;
    }

    public static Logger getLogger() {
        return LOGGER;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // getArguments() is dereferenced directly, so arguments must have been set before the
        // fragment attaches.
        if (getArguments().containsKey("filePath")) {
            filePath = getArguments().getString("filePath");
            if (filePath != null) {
                // The path must contain a '/': for "/a/rec/x.3gp" this yields "/a/rec", but with
                // no slash lastIndexOf returns -1 and substring throws.
                String directory = filePath.substring(0, filePath.lastIndexOf("/"));
                File dir = new File(directory);
                if (!dir.exists()) {
                    // The result of mkdirs is not used; existence is checked again instead, and a
                    // failure is only logged, so recording still proceeds.
                    dir.mkdirs();
                    if (!dir.exists() || !dir.isDirectory()) {
                        LOGGER.warn("AudioRecorderDirectory creation failed path - " + directory);
                    }
                }
            }
        } else {
            LOGGER.warn("file path for recording audio is null");
            // The host activity must be a BrowserShell; it is asked to toggle the audio manager
            // using this fragment's tag.
            BrowserShell shell = (BrowserShell) getActivity();
            shell.toggleAudioManager(getTag());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(),
                android.R.style.Theme_DeviceDefault_DialogWhenLarge_NoActionBar);
        dialog.setContentView(LayoutRes.audiorecoder);
        // Reapplies the saved language to the current activity's resources before the dialog text
        // is shown.
        LocaleManager.applySavedLocale(CoreApplication.getCurrentActivity());
        // Outside touches do not cancel, so recording ends only through the buttons, dismissal or
        // pause.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View root = inflater.inflate(LayoutRes.audiorecoder,null);
        playButton = (Button) root.findViewById(ResourceIds.play_stop);
        recordButton = (Button) root.findViewById(ResourceIds.record_stop);
        doneButton = (Button) root.findViewById(ResourceIds.cancel_done);
        playButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                playButtonClick(v);
            }
        });

        recordButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                recordButtonClick(v);
            }
        });

        doneButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                doneButtonClick(v);
            }
        });

        return root;
    }

    /**
     * Uses the same "Remove_Dialog_Box" key as onPause; the recorder and player are freed in
     * onDismiss, not here.
     */
    public void doneButtonClick(View v) {
        BrowserShell shell = (BrowserShell) getActivity();
        shell.toggleAudioManager("Remove_Dialog_Box");
    }

    /**
     * The null check makes repeated calls do nothing, which lets both the Stop click and onDismiss
     * call it.
     */
    public final void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void playButtonClick(View v) {
        Button b = (Button) v;
        // The label is the state: any text containing "Play" starts playback, and anything else,
        // normally "Stop", ends it.
        if (b.getText().toString().contains("Play")) {
            ImageView micImg = (ImageView) getView().findViewById(ResourceIds.mic_image);
            micImg.setImageResource(DrawableRes.speaker);

            TextView tx = (TextView) getView().findViewById(ResourceIds.recordingText);
            tx.setText("Playing ...");
            // Record and Done stay disabled while the file is being read, so a new recording
            // cannot start on it.
            recordButton.setEnabled(false);
            doneButton.findViewById(ResourceIds.cancel_done).setEnabled(false);
            b.setText("Stop");
            // Runs after the label becomes "Stop", so a failure or completion click inside
            // startPlayback takes the else branch.
            startPlayback();
        } else {
            ImageView micImg = (ImageView) getView().findViewById(ResourceIds.mic_image);
            micImg.setImageResource(DrawableRes.audio_recording_stopped);
            TextView tx = (TextView) getView().findViewById(ResourceIds.recordingText);
            tx.setText("Playing Done");
            recordButton.setEnabled(true);
            doneButton.setEnabled(true);
            b.setText("Play");
            releasePlayer();
        }
    }

    public void recordButtonClick(View v) {
        Button b = (Button) v;
        // Any label containing "Record" starts a recording; the "Stop" label takes the else
        // branch.
        if (b.getText().toString().contains("Record")) {
            playButton.setEnabled(false);
            doneButton.setText("Done");
            doneButton.setEnabled(false);
            // The click runs on the UI thread, so runOnUiThread inside startRecording runs prepare
            // and start at once, before the label changes; only failure handling is deferred.
            startRecording();
            TextView tx = (TextView) getView().findViewById(ResourceIds.recordingText);
            tx.setText("Recording...");
            ImageView micImg = (ImageView) getView().findViewById(ResourceIds.mic_image);
            micImg.setImageResource(DrawableRes.audio_recording_started);
            b.setText("Stop");
        } else {
            TextView tx = (TextView) getView().findViewById(ResourceIds.recordingText);
            tx.setText("Recording Done");
            // The recorder is stopped and released before Play is enabled, so playback reads a
            // finished file.
            releaseRecorder();
            playButton.setEnabled(true);
            doneButton.setEnabled(true);
            ImageView micImg = (ImageView) getView().findViewById(ResourceIds.mic_image);
            micImg.setImageResource(DrawableRes.audio_recording_stopped);
            b.setText("Record");
        }
    }

    public final void startPlayback() {
        player = new MediaPlayer();
        // When playback ends on its own, clicking the button, which is labelled "Stop", resets the
        // UI and releases the player.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playButton.performClick();
            }
        });
        try {
            // prepare is synchronous, so the UI thread waits until the file is ready to play.
            player.setDataSource(filePath);
            player.prepare();
            player.start();
        } catch (IOException e) {
            getLogger().error("Audio Recorder Audio Player Failed" + e.getMessage());
            // The button is labelled "Stop" here, so this resets the UI and releases the player.
            playButton.performClick();
        }
    }

    /**
     * The setter order matters to MediaRecorder: audio source before output format, and format
     * before encoder and output file. The output is 3GPP with AMR narrowband.
     */
    public final void startRecording() {
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(filePath);
        recorder.setOnErrorListener(errorListener);
        recorder.setOnInfoListener(infoListener);

        // prepare and start run on the UI thread. Failures are logged and the UI is reset.
        getActivity().runOnUiThread(new Runnable() {
            public void run() { try {
                getRecorder(AudioRecorderDialog.this).prepare();
                getRecorder(AudioRecorderDialog.this).start();
            } catch (IllegalStateException e) {
                getLogger().error("Audio Recorder Audio Recorder Failed" + e.getMessage());
                resetAfterRecordingFailure();
            } catch (IOException e) {
                getLogger().error("Audio Recorder Audio Recorder Failed" + e.getMessage());
                resetAfterRecordingFailure();
            }}
        });
    }

    private void resetAfterRecordingFailure() {
        // Posted so it runs after the button is labelled "Stop"; the click then resets the UI.
        recordButton.post(new Runnable() {
            @Override
            public void run() {
                // If the fragment's view is gone, for example after dismissal, the reset click is
                // skipped.
                if (getView() != null) {
                    recordButton.performClick();
                }
            }
        });
    }

    /**
     * stop throws a RuntimeException when no valid data was recorded, for example right after
     * starting; it is caught so that release and clearing the field still run.
     */
    public final void releaseRecorder() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                getLogger().error("Audio Recorder Audio Recorder Stop Failed" + e.getMessage());
            }
            recorder.release();
            recorder = null;
        }

    }

    /**
     * Frees both media objects however the dialog is closed.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        releaseRecorder();
        releasePlayer();
    }

    /**
     * Every pause, including switching apps or turning the screen off, asks the host to remove the
     * dialog with the same key that Done uses.
     */
    @Override
    public void onPause() {
        super.onPause();
        BrowserShell shell = (BrowserShell) getActivity();
        shell.toggleAudioManager("Remove_Dialog_Box");
    }
}
