/*
 * Holds process-wide static state that other components read through static getters and set
 * through static setters. onCreate records the application context and this instance as soon as
 * the process starts. BackgroundService also sets the context itself before bootstrapping, and
 * DownloadForegroundService reads it to build intents and notifications.
 */
package com.elvonia.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.io.File;

import org.json.JSONObject;

public class CoreApplication extends Application {
  public static final String TAG = CoreApplication.class.getSimpleName();

  /**
   * Object fields stay null and int fields stay 0 until some caller sets them.
   */
  public static Activity currentActivity;
  public static Context appContext;
  public static int databaseVersion = 0;
  public static CoreApplication instance;
  public static int resumedCount;
  public static int loaderGif;
  public static JSONObject appConfig;
  public static int notificationIconId;
  public static int notificationColor;

  public static Activity getCurrentActivity() {

    return currentActivity;
  }

  /**
   * Returns null if read before onCreate or setAppContext has run.
   */
  public static Context getAppContext() {

    return appContext;
  }

  public static int getDatabaseVersion() {

    return databaseVersion;
  }

  public static CoreApplication getInstance() {

    return instance;
  }

  public static int getResumedCount() {

    return resumedCount;
  }

  public static int getLoaderGif() {

    return loaderGif;
  }

  public static JSONObject getConfig() {

    return appConfig;
  }

  public static int getNotificationIconId() {

    return notificationIconId;
  }

  public static int getNotificationColor() {

    return notificationColor;
  }

  public static void setCurrentActivity(Activity currentActivity) {

    CoreApplication.currentActivity = currentActivity;
  }

  public static void setAppContext(Context appContext) {

    CoreApplication.appContext = appContext;
  }

  public static void setDatabaseVersion(int databaseVersion) {

    CoreApplication.databaseVersion = databaseVersion;
  }

  public static void setLoaderGif(int loaderGif) {

    CoreApplication.loaderGif = loaderGif;
  }

  public static void setConfig(JSONObject appConfig) {

    CoreApplication.appConfig = appConfig;
  }

  public static void setNotificationIconId(int notificationIconId) {

    CoreApplication.notificationIconId = notificationIconId;
  }

  public static void setResumedCount(int resumedCount) {

    CoreApplication.resumedCount = resumedCount;
  }

  @Override
  public File getObbDir() {
    // Only delegates to the platform implementation.
    return super.getObbDir();
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Storing the application context rather than an Activity keeps the static reference valid for
    // the whole process.
    appContext = getApplicationContext();
    instance = this;
  }

}
