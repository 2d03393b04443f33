package app.ids;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

/** Keeps the notification channel that FCMService posts on in place. */
public class NotificationSetup {
    private static NotificationSetup instance;
    private Context context;

    public static NotificationSetup getInstance() {
        if (instance == null) {
            instance = new NotificationSetup();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        setup();
    }

    // Creates the channel (again, which changes nothing once it exists) under FCMService's id: the third part of
    // an Application class name ending in "MyApplication" ("c" for "a.b.c.MyApplication"), else the whole name
    public void setup() {
        String name = context == null ? null : context.getApplicationInfo().name;
        if (name == null) {
            return;
        }
        String[] parts = name.split("\\.");
        String channelId = name.endsWith("MyApplication") && parts.length > 2 ? parts[2] : name;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH));
    }
}
