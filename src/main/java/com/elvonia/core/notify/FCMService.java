/*
 * Receives Firebase Cloud Messaging traffic, turns each data message into a JSON notification and
 * decides whether to store, forward or display it. onMessageReceived waits until bootstrap is
 * complete, parseMessageData flattens the data map into a JSON object, and handleNotification
 * checks the local store for a record with the same modified time before it shows anything. In the
 * DevNotify branch, SyncUtil may claim the message first, and the app notifier shows it. Otherwise
 * showLaunchNotification builds a launch intent and showNotification posts it on a channel named
 * after the app. Registration tokens arrive through the constructor's token request and through
 * onNewToken, and both write the fcmregid preference. Every preference value is stored as a string
 * in default shared preferences.
 */
package com.elvonia.core.notify;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.core.AppContext;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.elvonia.core.CoreApplication;

import app.notification.BackgroundSync;
import app.content.NotificationStore;
import app.notification.NotificationSyncHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.config.AppConfig;
import app.config.AppConstants;
import app.config.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.text.TextFormatter;

import app.sync3.SyncUtil;

import app.ids.DrawableRes;

import app.content.ContentQueries;

public class FCMService extends FirebaseMessagingService {
    public static String TAG = "FCMService";
    /**
     * Set only by getInstance. A service instance created by the system does not assign itself
     * here.
     */
    public static FCMService instance = null;

    public FCMService() {
        // Every construction requests the current token. On success it is stored under fcmregid
        // directly, without the background sync that saveRegistrationId may start. On failure
        // nothing is stored.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {

            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (!task.isSuccessful()) {
                    FCMService.getTag();
                    task.getException();
                    return;
                }

                // Get new FCM registration token
                String token = task.getResult();

                setStringPreference("fcmregid", token);
            }
        });
    }

    /**
     * Returns the small-icon resource id the app set, or the default icon when it set none.
     */
    public static int getNotificationIcon() {
        int notificationIconId = CoreApplication.getNotificationIconId();

        if (notificationIconId == 0) {
            return DrawableRes.ic_stat_notification;
        }

        return notificationIconId;
    }

    public static FCMService getInstance() {
        // Created on the first call, with no locking.
        if (instance == null) {
            instance = new FCMService();
        }
        return instance;
    }

    public static String getTag() {
        return TAG;
    }

    public String getPreference(Activity activity, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(activity).getString(key, defaultValue);
    }

    public String getStringPreference(String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(CoreApplication.getAppContext()).getString(key, defaultValue);
    }

    public boolean getBooleanPreference(String key, boolean defaultValue) {
        boolean booleanvalue = defaultValue;
        try {
            // Booleans are kept as strings, and parseBoolean gives true only for "true" in any
            // case. A value stored as a real boolean makes getString throw ClassCastException,
            // which is caught, and the default is returned.
            String stringvalue = PreferenceManager.getDefaultSharedPreferences(this).getString(key, String.valueOf(defaultValue));
            booleanvalue = Boolean.parseBoolean(stringvalue);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return booleanvalue;

    }

    /**
     * Handle push notification data
     */
    public void handleNotification(JSONObject notification) {
        try {
            boolean DevNotify = false;
            String userId = AppContext.getInstance().getPreferences().getUserId();
            String modified = "";
            if (notification.has("modified")) {
                modified = notification.getString("modified");
            } else {
                // Without a modified field, the current time in whole seconds is used, so such a
                // message never matches a stored server time from an earlier delivery.
                modified = String.valueOf(System.currentTimeMillis() / 1000);
            }
            try {
                // DevNotify becomes true exactly when reading LOCALDOMAIN does not throw. The
                // returned value plays no further part.
                String domain = AppConfig.getInstance().getString2("LOCALDOMAIN");
                DevNotify = true;
            } catch (Exception ex) {
                // LOCALDOMAIN not available
            }

            // body, type, nid and title are required. If any is missing, a JSONException goes to
            // the outer catch, which logs it, and nothing is stored or shown.
            String body = notification.getString("body");
            String ctype = notification.getString("type");
            String nid = notification.getString("nid");
            String title = notification.getString("title");
            // Copies body and type under description and c_type. The command handler below reads
            // description.
            notification.put("description", body);
            notification.put("c_type", ctype);
            boolean notificationExist = false;

            String lastModified = "";
            try {
                // Only the first stored record for this user and nid is compared.
                JSONObject obj = new JSONObject(ContentQueries.getUserNotification(userId, nid));
                if (obj.getJSONArray("notification").length() > 0) {
                    lastModified = obj.getJSONArray("notification").getJSONObject(0).getString("servertime");
                    // Both values are compared as longs, so "0170" equals "170". A non-numeric
                    // value throws, the exception is caught, notificationExist stays false, and
                    // the notification is treated as new.
                    if (Long.parseLong(modified) == Long.parseLong(lastModified)) {
                        notificationExist = true;
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            boolean synchandled = false;
            if (DevNotify) {
                // SyncUtil is consulted only in the DevNotify branch, so synchandled is always
                // false otherwise.
                synchandled = SyncUtil.checkForNotificationActions(notification);
            }
            if (DevNotify && !synchandled) {
                // Stores the record with shown flag "1", then passes nid and description to the
                // command handler.
                ContentQueries.addOrUpdateUserNotification(userId, nid, notification.toString(), modified, "1");
                NotificationSyncHelper.handleNotifCommands(notification.getString("nid"), notification.getString("description"), userId);
            } else if (!DevNotify) {
                Context context = CoreApplication.getAppContext();
                // Outside DevNotify, the whole notification is appended to the JSON array kept
                // under fcmNotification. An empty value starts a new array, and repeated
                // deliveries are appended again.
                String chkString = PreferenceManager.getDefaultSharedPreferences(context).getString("fcmNotification", "");
                JSONArray array = null;
                if (StringUtils.isEmpty(chkString)) {
                    array = new JSONArray();
                } else {
                    array = new JSONArray(chkString);
                }
                array.put(notification);
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("fcmNotification", array.toString()).apply();
            }
            String imageUrl = extractImageUrl(body);

            Log.d(TAG, "notification: " + notification.toString());
            // The non-greedy pattern removes each tag separately: "<p>Hi <b>all</b></p>" becomes
            // "Hi all" before it is formatted and trimmed.
            String text = TextFormatter.format(body.replaceAll("\\<.*?>", "")).trim();
            if (ctype.equalsIgnoreCase("popup")) {
                text = "";
            }
            // The image variant is used when extractImageUrl found a src, which it returns with a
            // scheme added.
            if (DevNotify && !synchandled && !notificationExist) {
                if (imageUrl != null && imageUrl.length() > 0) {
                    AppContext.getInstance().getNotifier().showImageNotification(title, notification.toString(), imageUrl, text);
                } else {
                    AppContext.getInstance().getNotifier().showNotification(title, notification.toString(), text);
                }
            } else if (!synchandled && !notificationExist) {
                showLaunchNotification(title, notification.toString(), imageUrl, text);
                saveNotificationRecord(userId, nid, notification.toString(), modified, "1");
            }
            // Reads modified directly, so a payload without it throws a JSONException here, after
            // display, and the outer catch logs it.
            NotificationStore.saveLastModified(userId, notification.getString("modified"));
        } catch (JSONException e) {
            AppContext.getInstance().getLogger().logError(TAG + " handleNotification " + e.getMessage());
        }
    }


    public final void markNotificationAsShown(String nid) {
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            // Starts from an empty array. A stored value that is not a JSON array throws; the
            // exception is logged and nothing is written.
            String shownNotifications = preferences.getString("shown_fcm_notification", "[]");
            JSONArray notificationsArray = new JSONArray(shownNotifications);
            notificationsArray.put(nid);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("shown_fcm_notification", notificationsArray.toString());
            editor.apply();
        } catch (JSONException e) {
            // Handle JSON parsing error
            AppContext.getInstance().getLogger().logError(TAG + " markNotificationAsShown " + e.getMessage());
        }
    }

    public static void showNotification(Context context, String packageName, String title, Intent notificationIntent, int setSound, String imageUrl) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, packageName + "-01");
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The channel id and name come from the given name. If it ends with MyApplication, its
        // third dot-separated part is used, so "a.b.c.MyApplication" gives "c". With fewer than
        // three parts, the indexing throws, the error is logged, and the full name is kept.
        String nmkey = packageName;
        // Check if the name ends with "MyApplication" and modify nmkey
        if (nmkey.endsWith("MyApplication")) {
            try {
                // Get the third value after dot separator
                String[] parts = nmkey.split("\\.");
                nmkey = parts[2]; // Index 2 for the third part
            } catch (Exception e) {
                AppContext.getInstance().getLogger().logError(TAG + " Error getting client name from context.");
            }
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, nmkey);

        NotificationChannel channel = new NotificationChannel(nmkey, nmkey, NotificationManager.IMPORTANCE_HIGH);
        // Creating a channel whose id already exists is allowed, so this runs for every
        // notification.
        notificationManager.createNotificationChannel(channel);
        PendingIntent pendingIntent;
        // The notification's id is also its request code, so each tap delivers its own extras.
        int notificationId = new Random().nextInt();
        if (notificationIntent == null) {
            // Without a caller intent, the app's launch intent is used under request code 0.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(context, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }


        // A set notification colour is a colour resource id.
        int notificationColor = CoreApplication.getNotificationColor();
        if (notificationColor != 0) {
            notificationBuilder.setColor(ContextCompat.getColor(context, notificationColor));
        }

        // Set content intent
        notificationBuilder.setContentIntent(pendingIntent);

        // Set icon and auto cancel
        notificationBuilder.setSmallIcon(getNotificationIcon());
        notificationBuilder.setAutoCancel(true);
        // The large icon is decoded from the application's own icon resource.
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), context.getApplicationInfo().icon);
        notificationBuilder.setLargeIcon(largeIcon);
        Bitmap bitmap = null;
        // A non-empty URL is downloaded and decoded synchronously on the calling thread before the
        // notification is posted. An IOException is printed, and the bitmap stays null.
        if (imageUrl.length() > 0) {

            try {
                URL url = new URL(imageUrl);
                URLConnection connection = url.openConnection();
                try (InputStream is = connection.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(is);
                }
            } catch (IOException ex) {
                ex.printStackTrace();

            }

            // Logged when the download failed or the stream did not decode. The picture style is
            // still applied below.
            if (bitmap == null) {
                AppContext.getInstance().getLogger().logError("Notify. Error fetching image. " + imageUrl);
            }
            notificationBuilder.setContentTitle(title);

            if (notificationIntent != null) {
                // The content text is the intent's body extra with tags removed. Without an intent
                // or a body, only the title is shown.
                String body = notificationIntent.getStringExtra("body");
                if ((body != null) && (body.length() > 0)) {
                    body = body.replaceAll("\\<.*?>", "");
                    notificationBuilder.setContentText(body);
                }
            }
            notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle()
                    .bigPicture(bitmap));
        } else {
            notificationBuilder.setContentTitle(title);

            if (notificationIntent != null) {
                String body = notificationIntent.getStringExtra("body");
                if ((body != null) && (body.length() > 0)) {
                    body = body.replaceAll("\\<.*?>", "");
                    notificationBuilder.setContentText(body);
                }
            }
        }
        // Show notification
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    public JSONObject parseMessageData(RemoteMessage message) {
        JSONObject notification = null;


        try {

            // The empty object is the fallback: if converting the data map fails, it is what gets
            // returned.
            notification = new JSONObject();
            Map<String, String> data = message.getData();
            String json = StringUtils.toJsonString(data);
            notification = new JSONObject(json);
            try {
                // The action_type and action_data fields of the nested action_fields JSON are
                // copied to the top level. A parse failure here only drops them, and the data-only
                // object is still returned.
                JSONObject actionfields = new JSONObject(data.get("action_fields"));
                notification.put("action_type", actionfields.getString("action_type"));
                notification.put("action_data", actionfields.getJSONObject("action_data"));
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return notification;

    }

    public static void showLaunchNotification(String title, String notification, String imageUrl, String body) {

        Context context = CoreApplication.getAppContext();
        // With no application context or no launch intent, nothing is shown.
        if (context == null) {
            return;
        }

        String packagename = context.getPackageName();

        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packagename);
        if (intent == null) {
            return;
        }
        // The launched activity receives the full notification JSON and the plain text. With these
        // flags, an existing instance on top receives the intent instead of a new one being
        // created.
        intent.putExtra("NOTIFICATION_URL", notification);
        intent.putExtra("body", body);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        int soundFlag = 2;
        if (imageUrl.length() > 0) {
            soundFlag = 0;
        }
        // The application's class name, not its package, is passed as the channel base. That is
        // the name whose MyApplication suffix showNotification checks.
        showNotification(context, context.getApplicationInfo().name, title, intent, soundFlag, imageUrl);
    }

    /**
     * Save the fetched registration token into the app shared preferences
     */
    public final void saveRegistrationId(String regId) {
        if (regId == null || regId.length() <= 0) {
            return;
        }
        // The old token is read before it is overwritten, so the comparison below sees the
        // previous value.
        String fcmregid = getStringPreference("fcmregid", "");
        setStringPreference("fcmregid", regId);
        try {
            // A sync starts when there was no stored token or it differs. The same token again
            // starts nothing.
            if ((fcmregid == null) || (fcmregid.length() == 0) || !fcmregid.equals(regId)) {
                // token changed: start a background sync
                BackgroundSync.start();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onMessageReceived(final RemoteMessage message) {
        try {


            // Every message is dropped until the bootStrap preference equals COMPLETE. A missing
            // preference counts as INITIAL.
            String bootStrap = getStringPreference("bootStrap", AppConstants.BootStrap.INITIAL);
            if (bootStrap == null || !bootStrap.equals(AppConstants.BootStrap.COMPLETE))
                return;

            JSONObject notification = parseMessageData(message);
            // parseMessageData never returns null, since it starts from an empty object.
            Log.d(TAG, "FCMService: notifcation data " + notification.toString());
            handleNotification(notification);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    @Override
    public void onNewToken(@NonNull final String token) {
        saveRegistrationId(token);
    }


    public void saveNotificationRecord(String uid, String nid, String value, String serverTime, String isShown) {
        try {

            // Create JSON object
            JSONObject notificationObj = new JSONObject();
            notificationObj.put("uid", uid);
            notificationObj.put("nid", nid);
            notificationObj.put("value", value);
            notificationObj.put("serverTime", serverTime);
            notificationObj.put("isShown", isShown);

            // Mark notification as shown in SharedPreferences
            markNotificationAsShown(notificationObj.toString());
        } catch (Exception e) {
            AppContext.getInstance().getLogger().logError(TAG + " addNotification " + e.getMessage());
        }
    }

    public void setPreference(Activity activity, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString(key, value).apply();
    }

    public void setStringPreference(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(CoreApplication.getAppContext()).edit().putString(key, value).apply();
    }


    // Method to extract image URL from HTML
    public final String extractImageUrl(String html) {
        // Regex pattern to match img tags
        String pattern = "<img\\s[^>]*?src=\"([^\"]+)";

        Pattern regex = Pattern.compile(pattern);
        Matcher matcher = regex.matcher(html);

        // Find and extract the src value
        String imageUrl = "";
        if (matcher.find()) {
            String match = html.substring(matcher.start(), matcher.end());
            // Adding 5 skips the characters src=", so <img alt="x" src="//host/a.png"> yields
            // //host/a.png.
            imageUrl = match.substring(match.indexOf("src=") + 5);
        }

        // Add a scheme if missing
        if ((imageUrl.length() > 0) && (!imageUrl.startsWith("http"))) {
            boolean bUseHttps = getBooleanPreference("use_https", false);
            if (bUseHttps) {
                imageUrl = "https:" + imageUrl;
            } else {
                imageUrl = "http:" + imageUrl;
            }
        }

        return imageUrl;
    }
}
