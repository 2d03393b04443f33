/*
 * Handles system broadcasts off the main thread. Each intent is handed to an AsyncTask, which
 * stores its action in the static lastAction, initializes AppController, then runs, in order, the
 * media-mount handler (only while the app is in the foreground), the connectivity handler and the
 * screen-event handler. The network and media handlers read lastAction rather than their intent,
 * so they rely on doInBackground setting it first. Results reach the web page by running
 * JavaScript hooks in the BrowserShell WebView on the UI thread.
 */
package com.elvonia.core;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;

import app.bootstrap.AppController;
import app.config.AppConfig;

import app.core.AppContext;

import com.elvonia.core.services.InternetStateService;
import com.elvonia.core.webshell.BrowserShell;

import java.util.List;

public class CoreBroadCastReciever extends BroadCastReciever {
	/**
	 * Set from each intent before the handlers run.
	 */
	public static String lastAction = "";

	@Override
	public void onReceive(final Context context, final Intent intent) {
		// AsyncTask runs doInBackground on a background thread, so the one-second sleep and
		// network scan stay off the main thread.
		new ReceiveTask(context, intent).execute();
	}

	public class ReceiveTask extends AsyncTask<String, Integer, String> {
		public Context context;
		public Intent intent;

		public ReceiveTask(Context context, Intent intent) {
			super();
			this.context = context;
			this.intent = intent;
		}

		@Override
		public String doInBackground(String... params) {
			try {

				// Returns without handling when the shared AppContext is not available, which also
				// leaves lastAction unchanged.
				if(AppContext.getInstance() == null)
					return "";
								
				lastAction = intent.getAction();
				// init appcontroller - setting up application.
				AppController.getInstance().initialize(context);
				
				if (isAppInForeground(context))
					handleMediaMounted(context, intent);
				
				onConnectivityChanged(context, intent);
				
				dispatchReceive(CoreBroadCastReciever.this, context, intent);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}
	}
	
	public static void dispatchReceive(
			CoreBroadCastReciever broadCastReciever, Context context,
			Intent intent) {
		broadCastReciever.handleScreenEvent(context, intent);		
	}

	public static void onConnectivityChanged(final Context context, final Intent intent) {

		handleNetworkChange(context, intent);
	}

	public static boolean isAppInForeground(Context context) {

		String currentApp = "";
		String status = "";
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		if (am != null) {
			List<ActivityManager.RunningAppProcessInfo> procInfos = am
					.getRunningAppProcesses();
			// Only the first entry of the running process list is compared with the package name.
			if (procInfos != null && procInfos.size() > 0)
				currentApp = am.getRunningAppProcesses().get(0).processName;
		}
		if (currentApp != null && currentApp.length() > 0
				&& context.getPackageName().equalsIgnoreCase(currentApp))
			status = AppContext.getInstance().getPreferences()
					.getString("isAppMinimized");
		// True only when that process matches and the "isAppMinimized" preference equals "false"
		// in any case; a mismatch leaves status empty and gives false.
		return status.equalsIgnoreCase("false") ? true : false;

	}

	public static void handleNetworkChange(Context context, Intent intent) {

		if (lastAction.equals(ConnectivityManager.CONNECTIVITY_ACTION)
				|| lastAction.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
			boolean isInternetAvailable = false;
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			try {
				// The one-second pause runs on the AsyncTask thread, before the networks are
				// scanned.
				Thread.sleep(1000);
			} catch (InterruptedException e3) {
				e3.printStackTrace();
			}

			// Any single connected network is enough to count as available.
			for (Network network : connectivityManager
					.getAllNetworks()) {
				NetworkInfo networkInfo = connectivityManager
						.getNetworkInfo(network);
				if (networkInfo != null
						&& networkInfo.isConnected()) {
					isInternetAvailable = true;
					break;
				}
			}

			// All three must hold: a connected network, the app in the foreground, and
			// InternetStateService reporting a connection.
			if (isInternetAvailable && isAppInForeground(context)
					&& InternetStateService.isConnected()) 
			{

				String ipAddress = AppContext.getInstance().getNetwork().getIpAddress();
				// The device IP is stored in AppConfig under "privateip" and the controller is
				// refreshed before the page is notified.
				AppConfig.getInstance().put("privateip", ipAddress);
				AppController.getInstance().refresh();
				((BrowserShell) BrowserShell.getBorwserShellActivity())
				.runOnUiThread(new Runnable() {
					// The WebView is touched only on the shell activity's UI thread, where the
					// page's onInternetAvailable hook is invoked.
					public void run() {
						((BrowserShell) BrowserShell
								.getBorwserShellActivity()).getWebview()
								.loadUrl(
										"javascript:onInternetAvailable()");										
					}
				});
			}
		}
	}

	@SuppressWarnings("deprecation")
	public static boolean isDeviceLocked(Context context) {
		boolean isLocked = false;

		// First we check the locked state
		KeyguardManager keyguardManager = (KeyguardManager) context
				.getSystemService(Context.KEYGUARD_SERVICE);
		boolean inKeyguardRestrictedInputMode = keyguardManager
				.inKeyguardRestrictedInputMode();
		if (inKeyguardRestrictedInputMode) {
			isLocked = true;
		} else {
			// Otherwise a non-interactive screen counts as locked
			isLocked = !((PowerManager) context
					.getSystemService(Context.POWER_SERVICE))
					.isInteractive();
		}

		return isLocked;
	}

	
	public static void handleMediaMounted(Context context, Intent intent) {
		if(lastAction.equals(Intent.ACTION_MEDIA_MOUNTED)) {
			Intent i = new Intent(context.getPackageName());
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setComponent(ComponentName.unflattenFromString(context.getPackageName() + "/" + context.getPackageName() + ".MainActivity"));
            i.setAction(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            Bundle bundle=new Bundle();
            bundle.putString("SDCARDPATH", intent.getData().toString().replace("file://", ""));
            i.putExtras(bundle);
            context.startActivity(i);

		}
	}
	

	public final void handleScreenEvent(Context context, Intent intent) {
		try {

			// Screen on and off only evaluate the lock state, while user-present also calls the
			// page's onScreenLocked hook on the UI thread. Exceptions, including one from a null
			// action, are printed and dropped.
			if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)
					|| intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				isDeviceLocked(context);
			} else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
				isDeviceLocked(context);
				((BrowserShell) BrowserShell.getBorwserShellActivity())
						.runOnUiThread(new Runnable() {
							public void run() {
								((BrowserShell) BrowserShell
										.getBorwserShellActivity()).getWebview()
										.loadUrl(
												"javascript:onScreenLocked()");
							}
						});
			}
			
		} catch (Exception e) {
		e.printStackTrace();			
		}
	}

}
