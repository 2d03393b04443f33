/*
 * Initializes the shared AppController with the received context and refreshes it on each
 * broadcast, printing nothing and discarding any exception raised by either call.
 */
package com.elvonia.core;

import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import app.bootstrap.AppController;

public class BroadCastReciever extends WakefulBroadcastReceiver {

  @Override
  public void onReceive(Context appContext, Intent intent) {

    try {
      // init appcontroller - setting up application.
      AppController.getInstance().initialize(appContext);
      AppController.getInstance().refresh();

    } catch (Exception e) {
      e.getMessage();
    }

  }
}
