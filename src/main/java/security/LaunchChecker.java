/*
 * Checks at launch that the app targets SDK 30 or later and that its package name matches the
 * configured "package" value. If a check fails, a dialog opens and closing it exits the process.
 * Its own static shownDialog, kept apart from DeveloperOptionsChecker's, stops a second dialog
 * from stacking on the same context.
 */
package security;

import android.content.Context;
import android.view.View;

import app.config.AppConfig;
import app.dialog.DeviceAlertDialog;

public class LaunchChecker {

    public final Context context;

    /** The dialog last shown, so that a resume while it is still up does not stack another. */
    public static DeviceAlertDialog shownDialog;

    public LaunchChecker(Context context) {
        this.context = context;
    }

    public final boolean targetsModernSdk() {
        // For example, targetSdkVersion 29 fails this check and 30 passes it.
        return this.context.getApplicationInfo().targetSdkVersion >= 30;
    }

    public final boolean isPackageNameValid() {
        // The match ignores case, so "App.Name" and "app.name" are treated as the same package.
        if (AppConfig.getInstance().getString2("package").equalsIgnoreCase(this.context.getPackageName())) {
            return true;
        }
        return false;
    }

    public void checkLaunch() {

        // The two checks are independent; failing both shows the one message once.
        if (!this.targetsModernSdk()) {
            this.showDialog("Application launch failed. Insufficient Permissions", view -> {
                    exitOnClick(view);
            });
        }

        if (!this.isPackageNameValid()) {
            this.showDialog("Application launch failed. Insufficient Permissions", view -> {
                    exitOnTap(view);
            });
        }

    }

    public static void exitOnTap(View view) {
        System.exit(0);
    }

    public static void exitOnClick(View view) {
        System.exit(0);
    }

    public void showDialog(String dialogMessage, View.OnClickListener listener) {
        // Compares contexts by identity; a dialog still up on another context does not suppress
        // this one.
        if (shownDialog != null && shownDialog.isShowing() && shownDialog.context == this.context)
            return;
        DeviceAlertDialog deviceAlertDialog = new DeviceAlertDialog(this.context, dialogMessage);
        deviceAlertDialog.setCloseListener(listener);
        deviceAlertDialog.show();
        shownDialog = deviceAlertDialog;
    }


}
