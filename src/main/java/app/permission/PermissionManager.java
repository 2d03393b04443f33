/*
 * Builds and sends Android runtime permission requests. requestPermissions rebuilds
 * permissionGroups through buildGroups, based on the SDK level and the custom_permission config
 * string, then passes each group to requestGroup. requestGroup asks only if some permission in the
 * group is not yet granted, and does nothing when a rationale is due. Otherwise it either requests
 * at once or first shows a PermissionDialog, whose listener sends the request. The phone helpers
 * build a one-permission group with a title, message and icon, so they can take the dialog path.
 */
package app.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;

import com.elvonia.core.CoreApplication;

import app.config.AppConfig;
import app.dialog.PermissionDialog;
import app.ids.DrawableRes;
import app.ids.StringRes;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.POST_NOTIFICATIONS;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_MEDIA_IMAGES;
import static android.Manifest.permission.READ_MEDIA_VIDEO;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class PermissionManager {

    public final static List<String> permissionList = new ArrayList<>();
    /**
     * Shared list that buildGroups clears and refills. requestPermissions reads it right
     * afterwards.
     */
    public static List<PermissionGroup> permissionGroups = new ArrayList<>();

    /**
     * Builds the start-up group afresh on each call.
     */
    public static void buildGroups() {
        try {
            permissionGroups.clear();
            AppConfig systemSettings = AppConfig.getInstance();
            String customization = systemSettings.getString2("custom_permission");

            List<String> permissionsList = new ArrayList<>();
            // Above S_V2, meaning Android 13 and later, the media-read and notification
            // permissions are requested. Older releases request write and read external storage
            // instead.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                permissionsList.add(READ_MEDIA_VIDEO);
                permissionsList.add(READ_MEDIA_IMAGES);
                permissionsList.add(POST_NOTIFICATIONS);
                permissionsList.add(READ_EXTERNAL_STORAGE);
                // custom_permission is tested with contains. A value such as
                // "android.permission.CAMERA,android.permission.RECORD_AUDIO" therefore adds both
                // permissions.
                if (customization.contains(CAMERA))
                    permissionsList.add(CAMERA);
                if (customization.contains(RECORD_AUDIO))
                    permissionsList.add(RECORD_AUDIO);

                String[] temp = new String[permissionsList.size()];
                temp = permissionsList.toArray(temp);

                System.out.println(temp);
                // Groups built here have no message or icon, so requestGroup requests them
                // directly without a dialog.
                permissionGroups.add(new PermissionGroup(temp));

            } else {
                permissionsList.add(WRITE_EXTERNAL_STORAGE);
                permissionsList.add(READ_EXTERNAL_STORAGE);
                if (customization.contains(CAMERA))
                    permissionsList.add(CAMERA);
                if (customization.contains(RECORD_AUDIO))
                    permissionsList.add(RECORD_AUDIO);

                String[] temp = new String[permissionsList.size()];

                temp = permissionsList.toArray(temp);
                permissionGroups.add(new PermissionGroup(temp));
            }
        } catch (Exception exp) {
            exp.printStackTrace();

        }
    }

    /**
     * Checks against CoreApplication's current activity, which must be set at the time of the
     * call.
     */
    public static boolean isPermissionGranted(String permission) {
        Context context = CoreApplication.getCurrentActivity();
        if (context.checkSelfPermission(permission)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {

            return false;
        }
    }
    /**
     * Sends a single request for all of the group's permissions, with reqCode.
     */
    public static void requestGroupPermissions(PermissionGroup group, Activity context, int reqCode) {
        ActivityCompat.requestPermissions(context, group.getPermissions(), reqCode);
    }
    /**
     * Asks for GET_ACCOUNTS under the phone-permission title, text and icon, with request code 1.
     */
    public static void requestPhonePermission(){
        Context context = CoreApplication.getCurrentActivity();
        PermissionGroup phonePermission = new PermissionGroup(
                context.getResources().getString(StringRes.phone_permission),
                context.getResources().getString(StringRes.phone_permission_request_text),
                DrawableRes.phone,
                Manifest.permission.GET_ACCOUNTS);
        requestGroup(CoreApplication.getCurrentActivity(), phonePermission, 1);

    }
    /**
     * An exception from building or requesting ends the loop over the groups, and only its message
     * is printed.
     */
    public static void requestPermissions(Activity context) {
        Locale locale;
        try {
            Configuration configuration = context.getResources().getConfiguration();
            locale = configuration.locale;

            buildGroups();
            requestGroups(context, permissionGroups, 1);

        } catch (Exception ex) {
            System.out.print(ex.getMessage());
        }
    }
    /**
     * Each group is handled separately with the same reqCode, so several groups can lead to
     * several requests or dialogs.
     */
    public static void requestGroups(Activity context, List<PermissionGroup> permissionGroups, int reqCode) {
        for(PermissionGroup group:permissionGroups) {
            requestGroup(context, group, reqCode);
        }
    }
    /**
     * When every permission in the group is already granted, nothing is shown or requested.
     */
    public static void requestGroup(Activity context, PermissionGroup group, int reqCode) {
        boolean requestFlag = false;
        for (String permission : group.getPermissions()) {
            if (ContextCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                requestFlag = true;
                break;
            }
        }
        if (!requestFlag) {
            return;
        }


        // Only the first permission of the group is checked here. When a rationale is due nothing
        // is requested at all. A group with an empty array would throw here, but that point is
        // only reached if the loop found a permission to ask for.
        if (ActivityCompat.shouldShowRequestPermissionRationale(context,
                group.getPermissions()[0])) {
        } else {

            // Without both a message and a non-zero icon no dialog is built, so the group is
            // requested directly with reqCode.
            if(group.getMessage()==null || group.getIcon() == 0) {
                ActivityCompat.requestPermissions(context, group.getPermissions(), reqCode);
                return;
            }
            AppConfig appConfig = AppConfig.getInstance();
            String value = appConfig.getString2("show_custom_permission_dailog");

            // A case-insensitive "false" skips the dialog. The group's permissions are then asked for
            // together with code 1, not with reqCode. Any other value, including an absent key,
            // shows the dialog.
            if (value.equalsIgnoreCase("false")) {
                ActivityCompat.requestPermissions(context, group.getPermissions(), 1);

            } else {
                // The page's calls arrive off the UI thread; the dialog is built and shown on it.
                context.runOnUiThread(() -> {
                    PermissionDialog dialog = new PermissionDialog(context, group);
                    dialog.setListener(() -> requestGroupPermissions(group, context, reqCode));
                    dialog.show();
                });
            }
        }
    }
    /**
     * Always uses request code 1. Any exception is dropped without being logged.
     */
    public  static void requestSinglePermission(String permission) {
        try {
            ActivityCompat.requestPermissions(CoreApplication.getCurrentActivity(), new String[]{permission}, 1);

        } catch (Exception e) {
            e.getMessage();
        }
    }
    /**
     * Asks for CALL_PHONE under the phone-permission title, text and icon, with request code 1.
     */
    public static void requestCallPhonePermission() {
        Context context =  CoreApplication.getCurrentActivity();
        PermissionGroup permissionGroup = new PermissionGroup(
                context.getResources().getString(StringRes.phone_permission),
                context.getResources().getString(StringRes.phone_permission_request_text),
                DrawableRes.phone,
                Manifest.permission.CALL_PHONE);
        requestGroup(CoreApplication.getCurrentActivity(), permissionGroup, 1);
    }
}
