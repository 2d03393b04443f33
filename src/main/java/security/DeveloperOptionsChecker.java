/*
 * Uses the ALLOW_USB_DEBUGGING config value, read once in the constructor, to decide whether
 * runChecks looks for root and for ADB. runChecks shows at most one blocking dialog, and the root
 * check takes precedence. Closing either dialog ends the process; the developer-options dialog
 * first opens the system development settings. The static shownDialog is shared by all instances,
 * so a dialog still showing on the same context is not stacked by a later call.
 */
package security;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import app.config.AppConfig;
import app.dialog.DeviceAlertDialog;

import device.RootDetector;

public class DeveloperOptionsChecker {
    public String tag = DeveloperOptionsChecker.class.getSimpleName();
    public final Context context;

    public boolean checkDeveloperOptions;

    public boolean checkRoot;

    /** The dialog last shown, so that a resume while it is still up does not stack another. */
    public static DeviceAlertDialog shownDialog;

    public DeveloperOptionsChecker(Context context) {
        this.context = context;
        // Both checks follow the ALLOW_USB_DEBUGGING setting; any other value leaves them off
        String allowUsbDebugging = AppConfig.getInstance().getString2("ALLOW_USB_DEBUGGING");
        if ("false".equalsIgnoreCase(allowUsbDebugging)) {
            this.checkDeveloperOptions = true;
            this.checkRoot = true;
        } else if ("true".equalsIgnoreCase(allowUsbDebugging)) {
            this.checkDeveloperOptions = false;
            this.checkRoot = false;
        }
    }

    public void runChecks() {
        RootDetector rootDetector = new RootDetector(context);
        // Root is tested first, so a rooted device with ADB also on sees only the root message and
        // is never sent to the settings screen.
        if (this.checkRoot && rootDetector.isRooted()) {
            showDialog(
                    "Rooted device detected. Please use this app on another device.",
                    view -> exitOnClick(view)
            );
        } else if (this.checkDeveloperOptions
                && isAdbEnabled()) {

            showDialog(
                    "We have detected developer options has been turned on in your device. Please turn it off to continue using the App.",
                    view -> openDeveloperSettings(view)
            );
        }
    }

    public final boolean isAdbEnabled() {
        // A missing adb_enabled setting reads as 0 and counts as off; only the value 1 triggers
        // the dialog.
        return Settings.Secure.getInt(this.context.getContentResolver(), "adb_enabled", 0) == 1;
    }

    public static void exitOnClick(View view) {
        System.exit(0);
    }

    private void openDeveloperSettings(View view) {
        context.startActivity(new Intent("android.settings.APPLICATION_DEVELOPMENT_SETTINGS"));
        // The process ends right after the settings activity is started, so the user cannot return
        // to the app without relaunching it.
        System.exit(0);
    }

    public void showDialog(String dialogMessage, View.OnClickListener listener) {
        // Compares contexts by identity, so a dialog still showing on a different context does not
        // block a new one here.
        if (shownDialog != null && shownDialog.isShowing() && shownDialog.context == this.context)
            return;
        DeviceAlertDialog deviceAlertDialog = new DeviceAlertDialog(this.context, dialogMessage);
        deviceAlertDialog.setCloseListener(listener);
        deviceAlertDialog.show();
        // Recorded only after show(), so the next call sees this dialog as showing.
        shownDialog = deviceAlertDialog;
    }

}
