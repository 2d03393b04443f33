package app.alerts;

import android.content.Context;
import android.content.Intent;

import com.elvonia.core.notify.FCMService;

/** Posts a local notification the way FCMService posts its own (channel, icon, launch intent, optional image). */
public class NotificationHelper {

    public static void showNotification(Context context, String packageName, String title, Intent notificationIntent, int setSound, String imageUrl) {
        FCMService.showNotification(context, packageName, title, notificationIntent, setSound, imageUrl);
    }
}
