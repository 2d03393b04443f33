/*
 * Records a voice clip from the microphone into a timestamped file under the configured document
 * root, plays it back, and returns its path to a caller in the same app. The record button creates
 * and starts a MediaRecorder, and the next tap stops it. The play button creates a MediaPlayer for
 * the saved file and releases it on the next tap or when playback ends. Whether recording or
 * playback is active is read from whether recorder or player is non-null, so every stop path must
 * null its field. filePath is cleared when recording fails, which keeps playback disabled and
 * leaves the path out of the result.
 */
package com.elvonia.core.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaRecorder;
import android.media.MediaRecorder.OnErrorListener;
import android.media.MediaRecorder.OnInfoListener;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.core.AppContext;
import app.core.FileUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.config.AppConfig;
import app.config.Logger;

import app.ids.DrawableRes;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringRes;

import app.screen.LocaleManager;

import com.elvonia.core.CoreApplication;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VoiceRecorder extends Activity implements android.view.View.OnClickListener, OnCompletionListener{

	public MediaRecorder recorder = null;

	public MediaPlayer player = null;

	/**
	 * Shared logger, taken from the app context when the class is loaded.
	 */
	public static Logger logger = AppContext.getInstance().getLogger(); 
	public Button playStopButton;
	public Button recordStopButton;
	public Button cancelDoneButton;
	
	public String filePath;

	public static MediaRecorder getRecorder(VoiceRecorder voiceRecorder) {
		return voiceRecorder.recorder;
	}

	public static Logger getLogger() {
		return logger;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.audiorecoder);
		LocaleManager.applySavedLocale(this);
		setFinishOnTouchOutside(false);
		playStopButton = findViewById(ResourceIds.play_stop);
		recordStopButton = findViewById(ResourceIds.record_stop);
		cancelDoneButton = findViewById(ResourceIds.cancel_done);

		// Asks for microphone permission up front with request code 1. recordButtonClick checks
		// again before each recording and asks again if the permission is still missing.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO},
					1);
		}
		playStopButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				playButtonClick(arg0);

			}

		});

		recordStopButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				recordButtonClick(arg0);

			}

		});

		cancelDoneButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				doneButtonClick(arg0);

			}

		});
	}

	public final String createRecordingPath() {
		// The millisecond timestamp is formatted in the US locale, so the digits in the name do
		// not depend on the device language. The file is created before the recorder is pointed at
		// it.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmssSSS",
				Locale.US);
		Date now = new Date();
		String voiceRecordingsDirPath = AppConfig.getInstance().getString2("documentroot")+"/VoiceRecorder";
		String recordingFilePath = voiceRecordingsDirPath+"/RECORDING_"+ formatter.format(now)+ ".mp3";
		FileUtils.createFile(recordingFilePath);
		return recordingFilePath;
	}

	public final void playRecording() {
		player = new MediaPlayer();
		// When playback ends, the play/stop button is clicked in code. Since player is still set,
		// playButtonClick takes its stop branch, which releases the player and restores the
		// buttons.
		player.setOnCompletionListener(
				new OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						playStopButton.performClick();
					}
				});
		try {
			player.setDataSource(filePath);
			player.prepare();
			player.start();
		} catch (IOException e) {
			logger.log("Audio Recorder Audio Player Failed" + e.getMessage());
			// On a load failure, the same clicked-in-code step resets the UI and releases the
			// player.
			playStopButton.performClick();
		}		
	}

	@Override
	public void onBackPressed() {
		// Only a caller from the same package gets the path back as a result; for any other caller
		// no result is set. filePath may be null here if nothing was recorded or the recording
		// failed.
		if (getCallingActivity()!= null && getCallingActivity().getPackageName().equals(CoreApplication.getAppContext().getPackageName())){
			//Means this activity is called within the app only. So return RESULT_OK
			Intent returnIntent = getIntent();
			returnIntent.putExtra("filepath", filePath);
			returnIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			setResult(RESULT_OK,returnIntent);
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		// Both calls do nothing when their object is already null, so after a normal stop they
		// have no effect here.
		stopRecording();
		releasePlayer();
		super.onDestroy();
	}
	
	public final void startRecording() {
		this.filePath = createRecordingPath();
		recorder = new MediaRecorder();
		// Records two channels at 16 kHz with 64 kbit/s AAC in an MPEG-4 container.
		recorder.setAudioChannels(2);
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
    recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		recorder.setAudioEncodingBitRate(64000);
		recorder.setAudioSamplingRate(16000);
		recorder.setOutputFile(filePath);

		recorder.setOnErrorListener(errorListener);
		recorder.setOnInfoListener(infoListener);
		// recordButtonClick already runs on the UI thread, so runOnUiThread runs this block at
		// once. That is what lets its null check right after startRecording detect a failure.
		VoiceRecorder.this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// On a prepare or start failure the recorder is released and the path cleared.
				try {
					recorder.prepare();
					recorder.start(); //Starts recording.
				} catch (IllegalStateException e) {
					getLogger().log("Audio Recorder Audio Recorder Failed"
							+ e.getMessage());
					recorder.release();
					recorder = null;
					filePath = null;
				} catch (IOException e) {
					getLogger().log("Audio Recorder Audio Recorder Failed"
							+ e.getMessage());
					recorder.release();
					recorder = null;
					filePath = null;
				}
			}
		});
	}

	public final void releasePlayer(){
		if (player != null) {
			player.release();
			player = null;
		}
	}
	public final void stopRecording() {
		if (recorder != null) {
			
			// stop throws a RuntimeException when no valid audio was captured, for example on an
			// immediate stop. The path is then cleared and release still runs. Nulling the field
			// makes a second call a no-op.
			try{
			recorder.stop();
			}catch(RuntimeException e){
				filePath = null;
				
			}
			recorder.release();
			recorder = null;
		}
	}

	/**
	 * The result goes to the parent activity when this one is embedded in one, and otherwise to
	 * this activity. The path extra is added only when a recording succeeded.
	 */
	public void doneButtonClick(View v) {
		if (getCallingActivity() != null && getCallingActivity().getPackageName().equals(CoreApplication.getAppContext().getPackageName())){
			Intent returnIntent = getIntent();
			returnIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			if (filePath != null) {
				returnIntent.putExtra("filepath", filePath);
			} else {
				filePath = null;
			}
			if (getParent() == null) {								
				setResult(Activity.RESULT_OK, returnIntent);
			}
			else {
				getParent().setResult(RESULT_OK,returnIntent);	
			}	
		}
		finish();
	}

	public void playButtonClick(View v){
		Button playPauseButton = (Button)v;
		ImageView micImage = findViewById(ResourceIds.mic_image);
		TextView textView = findViewById(ResourceIds.recordingText);
		// Playing or stopped is decided from whether a player exists. While playing, record and done are
		// disabled.
		if(player == null) //Imply the button is showing play.
		{
			micImage.setImageResource(DrawableRes.speaker);
			textView.setText(StringRes.playing);
			recordStopButton.setEnabled(false);
			cancelDoneButton.findViewById(ResourceIds.cancel_done).setEnabled(false);
			playPauseButton.setText(StringRes.stop);
			//start mPlayer and watch for onCompletion.
			playRecording();
		}
		else
		{
			micImage.setImageResource(DrawableRes.audio_recording_stopped);
			textView.setText(StringRes.playing_done);
			recordStopButton.setEnabled(true);
			cancelDoneButton.setEnabled(true);
			playPauseButton.setText(StringRes.play);
			releasePlayer();
			//stop mPlayer.
		}
	}

	public void recordButtonClick(View v){
		Button recordStopButton = (Button)v;
		ImageView micImage = findViewById(ResourceIds.mic_image);
		TextView textView = findViewById(ResourceIds.recordingText);
		// A null recorder means idle, so this tap starts a new recording.
		if(recorder == null){
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO},
						1);
				return;
			}
			// Playback and done stay disabled while recording, and the cancel button is relabelled
			// as done.
			playStopButton.setEnabled(false);
			cancelDoneButton.setText(StringRes.done);
			cancelDoneButton.setEnabled(false);
			startRecording();
			// startRecording nulls the recorder when prepare or start fails. Done is then
			// re-enabled and the other labels are left as they were.
			if (recorder == null) {
				cancelDoneButton.setEnabled(true);
				return;
			}
			textView.setText(StringRes.recording);
			micImage.setImageResource(DrawableRes.audio_recording_started);
			recordStopButton.setText(StringRes.stop);
		}
		else{
			textView.setText(StringRes.recording_done);
			stopRecording();
			// filePath is null if stop threw, so playback stays disabled for a recording with no
			// valid audio.
			playStopButton.setEnabled(filePath != null);
			cancelDoneButton.setEnabled(true);
			micImage.setImageResource(DrawableRes.audio_recording_stopped);
			recordStopButton.setText(StringRes.record);
		}
	}

	public OnErrorListener errorListener = new OnErrorListener() {
		@Override
		public void onError(MediaRecorder arg0, int arg1, int arg2) {
			// Shows the framework's error type and extra code to the user. The recording is not
			// stopped here.
			Toast.makeText(CoreApplication.getAppContext(), "Error: " + arg1 + ", " + arg2, Toast.LENGTH_SHORT).show();
		}
	};

	public OnInfoListener infoListener = new OnInfoListener() {
		@Override
		public void onInfo(MediaRecorder arg0, int arg1, int arg2) {
		}
	};

	/**
	 * Interface callbacks are empty. The buttons use their own listeners, and playback completion
	 * is handled by the listener set in playRecording.
	 */
	@Override
	public void onClick(View arg0) {
	}

	@Override
	public void onCompletion(MediaPlayer arg0) {
	}
}
