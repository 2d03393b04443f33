package com.elvonia.core.utils;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.elvonia.core.CoreApplication;

import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.screen.LocaleManager;

import java.io.IOException;

/**
 * Plays a video on a SurfaceView and closes itself when playback completes.
 */
public class VideoPlayer extends Activity implements SurfaceHolder.Callback, MediaPlayer.OnCompletionListener {
    public String filePath;
    private MediaPlayer mediaPlayer;
    public void onCompletion(MediaPlayer player) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        filePath = intent.getStringExtra("filepath");
        Toast.makeText(getApplicationContext(), filePath, Toast.LENGTH_LONG).show();
        setContentView(LayoutRes.video_view);
        LocaleManager.applySavedLocale(this);
        SurfaceView surfaceView = findViewById(ResourceIds.surface);
        SurfaceHolder holder = surfaceView.getHolder();
        // The player is built in surfaceCreated, because setDisplay needs a surface that already
        // exists.
        holder.addCallback(this);
    }

    public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {

    }

    /**
     * Makes a new MediaPlayer each time the surface is created. prepare() is synchronous and
     * blocks the UI thread until the source is ready.
     */
    public void surfaceCreated(SurfaceHolder surfaceholder) {
        MediaPlayer mediaplayer = new MediaPlayer();
        mediaPlayer = mediaplayer;
        mediaplayer.setDisplay(surfaceholder);
        mediaplayer.setOnCompletionListener(this);
        try {
            mediaplayer.setDataSource(filePath);
            mediaplayer.prepare();
            mediaplayer.start();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
