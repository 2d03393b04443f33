package com.elvonia.core.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import com.tordetec.ophthalmology.MainActivity;
import com.tordetec.ophthalmology.R;
import com.tordetec.ophthalmology.TestApp;

import app.config.AppConfig;
import app.ids.ResourceIds;

/** The device checks CoreActivity runs at start and on every resume, each on a device set up to trip it. */
@RunWith(RobolectricTestRunner.class)
public class DeviceChecksTest {

    @Rule
    public final TestApp phone = new TestApp();

    static final String ADB = "We have detected developer options has been turned on in your device. Please turn it off to continue using the App.";
    static final String ROOT = "Rooted device detected. Please use this app on another device.";
    static final String LAUNCH = "Application launch failed. Insufficient Permissions";
    static final String EMULATOR = "Your device version is not supported, please contact system administrator with device details.";

    private final Application app = RuntimeEnvironment.getApplication();

    /** The messages of the dialogs showing now, newest last. */
    private static List<String> shownMessages() {
        List<String> messages = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.findViewById(android.R.id.message);
            if (text == null) {
                text = dialog.findViewById(ResourceIds.device_alert_dialog_message_tv);
            }
            if (dialog.isShowing() && text != null) {
                messages.add(text.getText().toString());
            }
        }
        return messages;
    }

    private static void dismissAll() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
    }

    @Test
    public void plainPhoneStartsWithoutACheckFiring() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.pause().resume();
        assertEquals(new ArrayList<String>(), shownMessages());
    }

    @Test
    public void usbDebuggingAndRootBlockUnlessAllowed() {
        ShadowSettings.setAdbEnabled(true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(List.of(ADB), shownMessages());
        // Another resume while the dialog is up does not stack a second one.
        main.pause().resume();
        assertEquals(List.of(ADB), shownMessages());

        dismissAll();
        AppConfig.getInstance().put("ALLOW_USB_DEBUGGING", "true");
        main.pause().resume();
        assertEquals(new ArrayList<String>(), shownMessages());

        AppConfig.getInstance().put("ALLOW_USB_DEBUGGING", "false");
        ShadowBuild.setTags("test-keys");
        main.pause().resume();
        assertEquals(List.of(ROOT), shownMessages());
    }

    @Test
    public void wrongPackageFailsTheLaunch() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The same app installed under another application id.
        Object apk = ReflectionHelpers.getField(app.getBaseContext(), "mPackageInfo");
        String packageName = ReflectionHelpers.getField(apk, "mPackageName");
        ReflectionHelpers.setField(apk, "mPackageName", "com.example.copy");
        try {
            main.pause().resume();
        } finally {
            ReflectionHelpers.setField(apk, "mPackageName", packageName);
        }
        assertEquals(List.of(LAUNCH), shownMessages());
    }

    @Test
    public void emulatorAndOldWebViewAreAlerted() {
        ShadowBuild.setHardware("ranchu");
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(List.of(EMULATOR), shownMessages());
        dismissAll();

        TestApp.asPhone();
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.google.android.webview";
        webView.versionName = "90.0.4430.91";
        ShadowWebView.setCurrentWebViewPackage(webView);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(List.of(app.getString(R.string.webview_update)), shownMessages());
    }
}
