package app.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.elvonia.core.activity.GoogleLoginActivity;
import com.elvonia.core.webshell.IJavascript;
import com.tordetec.ophthalmology.MainActivity;
import com.tordetec.ophthalmology.TestApp;

import app.core.AppContext;
import app.dialog.PermissionDialog;
import app.ids.ResourceIds;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {

    @Rule
    public final TestApp phone = new TestApp();

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    @Before
    public void setUp() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The user grants what the app asked for last; Android answers the activity. */
    private void grantLastRequest() {
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
    }

    @Test
    public void startUpGroupIsAskedAtEachStart() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_EXTERNAL_STORAGE),
                Arrays.asList(request.requestedPermissions));
        assertEquals(1, PermissionManager.permissionGroups.size());
    }

    @Test
    public void callAndAccountRequestsAreAskedGrantedAndActedOn() {
        // The page asks to call: the phone dialog first, then Android's request.
        IJavascript.makeCall("5551234");
        PermissionDialog dialog = (PermissionDialog) ShadowDialog.getLatestDialog();
        assertEquals("PHONE", dialog.permission.getName().toUpperCase());
        dialog.findViewById(ResourceIds.permission_dialog_accept).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList(Manifest.permission.CALL_PHONE),
                Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions));
        grantLastRequest();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5551234", call.getDataString());
        assertEquals("", AppContext.getInstance().getPreferences().get("PREMISSIONCALLBACK"));

        // Google sign-in asks for the accounts permission the same way.
        IJavascript.getGoogleAccount();
        ((PermissionDialog) ShadowDialog.getLatestDialog()).findViewById(ResourceIds.permission_dialog_accept).performClick();
        grantLastRequest();
        assertEquals(GoogleLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
