package com.tordetec.ophthalmology;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import java.util.Collections;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.config.AppConfig;

/**
 * Test helper for the page bridges: starts the app as Android does, with its local page server on
 * a free port (tests on one machine must not share 9999) and, when given, the content server's
 * stand-in as the app's server.
 */
public final class BridgeTests {

    public static MainActivity start(int contentServerPort) throws Exception {
        AppConfig.getInstance().load(RuntimeEnvironment.getApplication().getAssets().open("config.txt"));
        AppConfig.getInstance().put("application_port", "0");
        if (contentServerPort > 0) {
            AppConfig.getInstance().put("PORTALDOMAIN", "http://localhost:" + contentServerPort);
            AppConfig.getInstance().put("APIDOMAIN", "http://localhost:" + contentServerPort);
        }
        // Normal permissions are granted at install on a phone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        topActivity(activity, MainActivity.class);
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // what the start itself opened (permission requests) is not the test's
        }
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's task as the phone reports it, with the given activity on top. */
    public static void topActivity(Activity activity, Class<?> top) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(activity, top);
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    /** Runs the main looper until the value is there (work on background threads), at most 10 s. */
    public static <T> T until(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            idle();
            T result = value.get();
            if (result != null) {
                return result;
            }
            Thread.sleep(50);
        }
        fail("nothing came within 10 s");
        return null;
    }
}
