/*
 * Application class that runs the CoreApplication setup and installs MultiDex right after the base
 * context is attached.
 */
package com.tordetec.ophthalmology;

import android.content.Context;

import com.elvonia.core.CoreApplication;

import androidx.multidex.MultiDex;

public class MyApplication extends CoreApplication {
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
    @Override
	public void onCreate() {
		super.onCreate();		
	}
}
