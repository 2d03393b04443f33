/*
 * Background service that repeats the activity's setup, so the app is configured without
 * MainActivity running.
 */
package com.tordetec.ophthalmology;

import android.content.Intent;

import app.bootstrap.AppController;

import com.elvonia.core.BackgroundService;
import com.elvonia.core.CoreApplication;

public class ServiceClass extends BackgroundService {

    @Override
    public int onStartCommand(Intent intent , int flags , int startId) {

        CoreApplication.setDatabaseVersion(MainActivity.getVersion());
        AppController.getInstance().initialize(getApplicationContext());
        MainActivity.applyConfig();
        AppController.getInstance().enableKeyEncryption();

        super.onStartCommand(intent, flags, startId);
        // START_STICKY asks Android to restart the service after it is killed. It may then be
        // called again with a null intent.
        return START_STICKY;
    }
}
