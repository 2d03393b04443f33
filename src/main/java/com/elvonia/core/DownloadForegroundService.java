/*
 * Runs as a foreground service that shows a single download-progress notification with id 7 on the
 * "DownloadService" channel. The static setters configure the title and tap URL;
 * setNotificationUrl rebuilds the shared PendingIntent each time. Because these fields are static,
 * they must be set before the service starts for the first notification to use them.
 * updateNotification reposts under the same id, replacing the foreground notification with current
 * progress, and cancelNotification removes it.
 */
package com.elvonia.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;

import app.config.HttpClient;
import ids.ColorRes;
import app.ids.DrawableRes;

import app.core.AppContext;

import java.util.Map;

import org.json.JSONObject;

import androidx.core.app.NotificationCompat;

public class DownloadForegroundService extends Service {

	public DownloadForegroundService() {
	}

	// Thread Related
	public Thread workerThread = null;

	// UI / Notifications
	public static NotificationManager notificationManager;
	/**
	 * Stays null until setNotificationUrl runs, so notifications built earlier carry no tap
	 * action.
	 */
	public static PendingIntent contentIntent;
	public static String notificationUrl = "";
	public static String notificationTitle = "";


	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Setup and the foreground notification happen only on first start or after the thread has
		// ended; later starts change nothing.
		if (workerThread == null || !workerThread.isAlive()) {
			
			workerThread = new Thread();
			workerThread.start();
			workerThread.setName("DownloadServiceThread");
			showForegroundNotification();

		}

		// START_NOT_STICKY means the system does not recreate the service after killing it.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		// Passing true also removes the notification with id 7.
		stopForeground(true);
		stopSelf();
		super.onDestroy();
	}

	public final void showForegroundNotification() {
		try {

			String title = notificationTitle;
			Bitmap icon = BitmapFactory.decodeResource(getResources(),
					DrawableRes.ic_launcher);

			String channelId = "DownloadService";

			int sdkVerion = Build.VERSION.SDK_INT;

			// Channels exist only from Android O. Creating one that already exists with the same
			// values has no effect, so repeated starts are harmless.
			if (sdkVerion >= Build.VERSION_CODES.O) 
			{

				CharSequence name = "Download Service";
				int importance1 = NotificationManager.IMPORTANCE_DEFAULT;
				NotificationChannel channel = new NotificationChannel(
						channelId, name, importance1);

				// register the channel with the system; you can't change the
				// importance or other notification behaviors after this
				NotificationManager notificationManager = getSystemService(
						NotificationManager.class);
				notificationManager.createNotificationChannel(channel);

			}

			// Starts with an indeterminate bar; updateNotification later replaces it with real
			// progress.
			Notification notification = new NotificationCompat.Builder(this,
					channelId).setContentTitle(title).setLargeIcon(icon)
					.setSmallIcon(DrawableRes.ic_stat_notification).setContentIntent(contentIntent)
					.setOnlyAlertOnce(true).setProgress(100, 0, true)
					.setColor(getResources().getColor(ColorRes.colorBlue))
					.build();

			// From API 29 the foreground service type is passed as data sync.
			if (Build.VERSION.SDK_INT >= 29)
				startForeground(7, notification,
						ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
			else
				startForeground(7, notification);
		} catch (Exception ex) {
			// On any exception the error is logged and startForeground is not reached.
			AppContext.getInstance().getLogger()
					.error(" showForegroundNotification " + ex.getMessage());
		}
	}

	public static void setNotificationTitle(String title) {
		notificationTitle = title;
	}

	public static void setNotificationUrl(String url) {
		// The intent is rebuilt on every call so the PendingIntent always carries the latest URL.
		notificationUrl = url;
		createContentIntent();
	}

	public static String buildNotificationData(String url) {
		Map<String, String> queryParams;
		try {
			queryParams = HttpClient.parseQueryParams(url);
			// A result is built only when both courseid and cat_id are present. If parsing yields
			// courseid=5, cat_id=2 and nid=9, the result holds object_type "course" and object_id
			// {tid "2", courseid "5", nid "9", download "true"}. Otherwise, or on any error, it
			// returns an empty string.
			if (queryParams.containsKey("courseid")
					&& queryParams.containsKey("cat_id")) {
				JSONObject compKeys = new JSONObject();
				compKeys.put("object_type", "course");

				JSONObject keyValue = new JSONObject();
				if (queryParams.containsKey("cat_id"))
					keyValue.put("tid", queryParams.get("cat_id"));
				if (queryParams.containsKey("courseid"))
					keyValue.put("courseid", queryParams.get("courseid"));
				if (queryParams.containsKey("nid"))
					keyValue.put("nid", queryParams.get("nid"));
				keyValue.put("download", "true");
				compKeys.put("object_id", keyValue);
				return String.valueOf(compKeys);
			}

		} catch (Exception ex) {
			AppContext.getInstance().getLogger()
					.error(" getNotificationData " + ex.getMessage());
		}
		return "";
	}

	public static void createContentIntent() {
		try {

			Context applicationContext = CoreApplication.getAppContext();
			String packageName = applicationContext.getPackageName();
			Intent mainIntent = applicationContext.getPackageManager()
					.getLaunchIntentForPackage(packageName);
			// CLEAR_TOP with SINGLE_TOP delivers the URL to an existing launcher activity instead
			// of stacking a new copy.
			mainIntent.putExtra("NOTIFICATION_URL", notificationUrl);
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Request code 0 with FLAG_UPDATE_CURRENT makes each call replace the extras of the
			// same PendingIntent. From API 31 a mutability flag is required, and immutable is
			// chosen.
			if (Build.VERSION.SDK_INT >= 31)// Build.VERSION_CODES.S
				contentIntent = PendingIntent.getActivity(applicationContext, 0,
						mainIntent,
						PendingIntent.FLAG_UPDATE_CURRENT
								| PendingIntent.FLAG_IMMUTABLE);
			else

				contentIntent = PendingIntent.getActivity(applicationContext, 0,
						mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		} catch (Exception e) {

			e.printStackTrace();

		}

	}

	public static void cancelNotification() {
		((NotificationManager) CoreApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(7);
	}

	public static void updateNotification(int progress) {

		Context context = CoreApplication.getAppContext();

		int notify_Id = 7;
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context, "DownloadService");

		String title = notificationTitle;

		mBuilder.setContentTitle(title).setSubText(progress + "%").setLargeIcon(
				BitmapFactory.decodeResource(context.getResources(),
						DrawableRes.ic_launcher))
				.setSmallIcon(DrawableRes.ic_stat_notification).setOnlyAlertOnce(true)
				.setColor(context.getResources().getColor(ColorRes.colorBlue))
				.setPriority(2).setContentIntent(contentIntent)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(""));

		// 0 gives an indeterminate bar, 100 switches the title to "checking for other downloads"
		// with an indeterminate bar and no subtext, and any other value, such as 45, shows a
		// 45/100 bar with subtext "45%".
		if (progress == 0) {
			mBuilder.setProgress(100, 0, true);
		} else if (progress == 100) {

			mBuilder.setContentTitle("checking for other downloads");
			mBuilder.setProgress(100, 0, true);
			mBuilder.setSubText("");
		} else {
			mBuilder.setProgress(100, progress, false);

		}
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Reusing id 7 replaces the foreground notification in place. On Android O and later, the
		// "DownloadService" channel comes from showForegroundNotification.
		notificationManager.notify(notify_Id, mBuilder.build());

	}

}
