/*
 * Shows a media-style notification with previous, play/pause and next buttons and turns presses on
 * them into JavaScript calls to the page's PlayerManager in the browser shell's WebView. The
 * buttons send intents back to this service: the first start command builds the MediaSession and
 * its controller and posts the notification, and later commands route the intent's action through
 * the controller's transport controls to the session callback. The callbacks update isPlaying and
 * the stored media keys, and the skip callbacks redraw the notification with the next or previous
 * title. The title, pause state, neighbouring titles and whether to show the controller at all
 * come from the app's storage and config.
 */
package com.elvonia.core.activity;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.os.Build;
import android.os.IBinder;
import android.webkit.WebView;

import app.core.AppContext;

import com.elvonia.core.CoreApplication;
import com.elvonia.core.webshell.BrowserShell;

import app.config.AppConfig;
import app.config.StringUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.media.app.NotificationCompat.MediaStyle;

import app.ids.ColorIds;
import app.ids.DrawableRes;

public class MediaPlayerService extends Service {
    /**
     * Static and shared by every instance; true draws an ongoing notification with a Pause button,
     * false a dismissible one with a Play button.
     */
    static boolean isPlaying = true;
    private CharSequence channelName = "Media playback";
    private int importance = NotificationManager.IMPORTANCE_HIGH;
    private Context appContext;
    private Intent serviceIntent;
    private static NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    private MediaSession mediaSession;
    private MediaController mediaController;
    /**
     * getInstance builds this object with the constructor, so it is not the object Android creates
     * when the service is started.
     */
    private static MediaPlayerService instance;

    /**
     * The application context is taken here, so appContext is set even on instances Android never
     * runs as a service.
     */
    public MediaPlayerService() {
        appContext = CoreApplication.getAppContext();
    }

    public static MediaPlayerService getInstance() {
        if (instance == null) {
            instance = new MediaPlayerService();
        }
        return instance;
    }

    /**
     * Needs notificationManager, which initMediaSession or dismissNotification sets; without it
     * the call fails and the exception is only printed. It returns early when the
     * "show_media_controller" config value is "false" in any case.
     */
    void showNotification() {
        try {
            String showController = AppConfig.getInstance().getString2("show_media_controller");
            if (!StringUtils.isEmpty(showController) && showController.equalsIgnoreCase("false"))
                return;
            String pause = AppContext.getInstance().getStorage().getString("is_media_paused");
            if (pause.length() != 0 && pause.equalsIgnoreCase("true")) {
                // A stored pause makes this one drawing use the Play button and a non-ongoing
                // notification.
                isPlaying = false;
            }

            Intent notificationIntent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
            // The fixed request code 1 with FLAG_UPDATE_CURRENT reuses the same pending intent for
            // every redraw.
            int requestCode = 1;
            int flags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
            PendingIntent pendingIntent = PendingIntent.getActivity(appContext, requestCode,
                    notificationIntent, flags);


            // The skip callbacks store the new title under "media_title" before redrawing, so it
            // shows here.
            String title = AppContext.getInstance().getStorage().getString("media_title");
            //create new notification
            notificationBuilder = new NotificationCompat.Builder(CoreApplication.getAppContext(), "channel")
                    .setSmallIcon(DrawableRes.ic_launcher)
                    .setContentTitle(title)
                    .setContentText(" ")
                    .setContentIntent(pendingIntent)
                    .setOngoing(isPlaying)
                    .setOnlyAlertOnce(true)
                    .setStyle(new MediaStyle());


            // A color id of 0 means there is no background color resource, so the accent color is
            // left unset.
            if (ColorIds.background != 0) {
                notificationBuilder.setColor(ContextCompat.getColor(appContext, ColorIds.background));
            }

            //list of all notification actions
            notificationBuilder.addAction(createNotificationAction(DrawableRes.skip_previous, "Previous", "action_previous"));

            // Example: isPlaying true gives a "Pause" button sending action_pause; false gives
            // "Play" sending action_play.
            String title1 = isPlaying ? "Pause" : "Play";
            String id = isPlaying ? "action_pause" : "action_play";
            // Builds the same kind of service intent as createNotificationAction, passed to the
            // addAction overload that takes an icon, title and pending intent.
            notificationBuilder.addAction(isPlaying ? DrawableRes.pause : DrawableRes.play, title1, createPendingServiceIntent(isPlaying ? DrawableRes.pause : DrawableRes.play, title1, id));

            notificationBuilder.addAction(createNotificationAction(DrawableRes.skip_next, "Next", "action_next"));

            MediaStyle notificattionaction = new MediaStyle();
            notificattionaction.setShowActionsInCompactView(0, 1, 2, 4);


            System.out.println("Creating Notification Channel ");
            // Creating a channel whose id already exists does not make a second one, so running
            // this on every redraw is harmless.
            NotificationChannel mChannel = new NotificationChannel(
                    "channel", channelName, importance);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);

            notificationBuilder.setChannelId("channel");
            notificationManager.createNotificationChannel(mChannel);
            // Id 8 is shared with dismissNotification; posting again with the same id replaces the
            // notification in place.
            notificationManager.notify(8, notificationBuilder.build());
            // The stored pause flag is consumed and isPlaying reset, so the next redraw shows
            // Pause unless the pause flag is stored again.
            AppContext.getInstance().getStorage().remove("is_media_paused");
            isPlaying = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels notification 8 and stops the service through the getInstance object's appContext.
     */
    public void dismissNotification() {
        notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(8);
        MediaPlayerService.getInstance().stopMediaService();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound, only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mediaController == null) {
            initMediaSession();
        } else {
            handleIntent(intent);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * All actions use request code 0, but their intents differ by action, so each gets its own
     * pending intent. From Android 12 the intent is immutable; earlier versions update any
     * existing one instead.
     */
    private NotificationCompat.Action createNotificationAction(int icon, String title, String id) {
        Intent intentAction = new Intent(appContext, MediaPlayerService.class);
        intentAction.setAction(id);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getService(appContext, 0, intentAction, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getService(appContext, 0, intentAction, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        NotificationCompat.Action.Builder actionbuilder = new NotificationCompat.Action.Builder(icon, title, pendingIntent);
        return actionbuilder.build();
    }

    private PendingIntent createPendingServiceIntent(int icon, String title, String id) {
        Intent intentAction = new Intent(appContext, MediaPlayerService.class);
        intentAction.setAction(id);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getService(appContext, 0, intentAction, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getService(appContext, 0, intentAction, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return pendingIntent;
    }

    /**
     * Actions are matched ignoring case; a null or unknown action does nothing.
     */
    private void handleIntent(Intent intent) {

        if (intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();

        if (action.equalsIgnoreCase("action_play")) {
            // The controller was built from mediaSession's token, so these commands reach the
            // callback set in initMediaSession.
            mediaController.getTransportControls().play();
        } else if (action.equalsIgnoreCase("action_pause")) {
            mediaController.getTransportControls().pause();
        } else if (action.equalsIgnoreCase("action_previous")) {
            mediaController.getTransportControls().skipToPrevious();
        } else if (action.equalsIgnoreCase("action_next")) {
            mediaController.getTransportControls().skipToNext();
        }
    }

    /**
     * notificationManager is fetched first because the showNotification call at the end needs it.
     */
    void initMediaSession() {
        notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mediaSession = new MediaSession(appContext, "simple player session");
        mediaController = new MediaController(appContext, mediaSession.getSessionToken());

        mediaSession.setCallback(new MediaSession.Callback() {
            @Override
            public void onPause() {
                super.onPause();
                // Play and pause change only state and the page; the notification is redrawn only
                // by the skip handlers.
                AppContext.getInstance().getStorage().remove("is_media_paused");
                isPlaying = false;
                BrowserShell browserShell = (BrowserShell) BrowserShell.getBorwserShellActivity();
                WebView webView = browserShell.getWebview();
                webView.loadUrl("javascript:PlayerManager.pauseVideo()");
            }

            @Override
            public void onPlay() {
                super.onPlay();
                AppContext.getInstance().getStorage().remove("is_media_paused");
                isPlaying = true;
                BrowserShell browserShell = (BrowserShell) BrowserShell.getBorwserShellActivity();
                WebView webView = browserShell.getWebview();
                webView.loadUrl("javascript:PlayerManager.playVideo()");
            }

            @Override
            public void onSkipToNext() {
                super.onSkipToNext();
                // When "next_media" is empty the title stays as it was, but the notification is
                // still redrawn and the page still skips.
                String nextmediaValue = AppContext.getInstance().getStorage().getString("next_media");
                if (nextmediaValue.length() != 0 && !nextmediaValue.isEmpty()) {
                    AppContext.getInstance().getStorage().putString("media_title", nextmediaValue);
                    AppContext.getInstance().getStorage().remove("is_media_paused");
                }
                isPlaying = true;
                showNotification();
                BrowserShell browserShell = (BrowserShell) BrowserShell.getBorwserShellActivity();
                WebView webView = browserShell.getWebview();
                webView.loadUrl("javascript:PlayerManager.nextVideo()");
            }

            @Override
            public void onSkipToPrevious() {
                super.onSkipToPrevious();
                String prevmediaValue = AppContext.getInstance().getStorage().getString("previous_media");
                if (prevmediaValue.length() != 0 && !prevmediaValue.isEmpty()) {
                    AppContext.getInstance().getStorage().putString("media_title", prevmediaValue);
                    AppContext.getInstance().getStorage().remove("is_media_paused");
                }
                isPlaying = true;
                showNotification();
                BrowserShell browserShell = (BrowserShell) BrowserShell.getBorwserShellActivity();
                WebView webView = browserShell.getWebview();
                webView.loadUrl("javascript:PlayerManager.prevVideo()");
            }
        });

        showNotification();

    }

    /**
     * Compares class names against the services ActivityManager reports as running; true on the
     * first match.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo runningServiceInfo : activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(runningServiceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        mediaSession.release();
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        // The session exists only after the first start command, hence the null check.
        if (mediaSession != null) {
            mediaSession.release();
        }
        super.onDestroy();
    }


    public void pauseMediaService() {
        try {

            // Sends action_pause only when the service is not running; a running service gets
            // nothing from this call.
            if (!isServiceRunning(Class.forName("com.elvonia.core.activity.MediaPlayerService"))) {
                serviceIntent = new Intent(appContext, MediaPlayerService.class);
                serviceIntent.setAction("action_pause");
                appContext.startService(serviceIntent);
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log("stopService" + e.getLocalizedMessage());
        }
    }


    public void stopMediaService() {
        try {
            // Falls back to the service's own application context when appContext was not set;
            // setPackage keeps the stop intent inside this app.
            Context mcontext = appContext == null ? getApplicationContext() : appContext;
            serviceIntent = new Intent(mcontext, MediaPlayerService.class);
            serviceIntent.setPackage(mcontext.getPackageName());
            mcontext.stopService(serviceIntent);
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log("stopService" + e.getLocalizedMessage());
        }
    }

}
