package com.elvonia.core.webshell;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.elvonia.core.activity.GoogleLoginActivity;
import com.tordetec.ophthalmology.BridgeTests;
import com.tordetec.ophthalmology.MainActivity;
import com.tordetec.ophthalmology.TestApp;

import app.dialog.PermissionDialog;
import app.ids.ResourceIds;

/** The page's "Platform" object: the calls behind a permission, and blob downloads. */
@RunWith(RobolectricTestRunner.class)
public class IJavascriptTest {
    MainActivity main;
    IJavascript platform;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        TestApp.asPhone();
        main = BridgeTests.start(0);
        platform = (IJavascript) shadowOf(main.getWebview()).getJavascriptInterface("Platform");
    }

    @After
    public void tearDown() {
        TestApp.reset();
    }

    /** The page calls a Platform method by name through a request (JsBridgeTask "internalapi"). */
    void callByName(String method, String args) throws Exception {
        platform.execute(new JSONObject().put("method", "internalapi").put("classname", "Platform").put("url", method)
                .put("data", args).put("callback", "").toString());
    }

    /** The app explains the permission in its dialog, the user accepts, then grants it. */
    void grant(String permission) throws InterruptedException {
        Dialog dialog = BridgeTests.until(() -> ShadowDialog.getLatestDialog() instanceof PermissionDialog
                && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
        dialog.findViewById(ResourceIds.permission_dialog_accept).performClick();
        assertEquals(permission, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(main.getApplication()).grantPermissions(permission);
        main.onRequestPermissionsResult(1, new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    @Test
    public void callsBehindAPermissionRunOnceItIsGranted() throws Exception {
        callByName("makeCall", "[\"5550100\"]");
        grant(Manifest.permission.CALL_PHONE);
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550100", call.getDataString());

        callByName("getGoogleAccount", "[]");
        grant(Manifest.permission.GET_ACCOUNTS);
        assertEquals(GoogleLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void blobDownloadsAreSavedThroughThePage() throws Exception {
        shadowOf(main.getWebview()).getDownloadListener().onDownloadStart("blob:http://localhost/5f2c", "", "", "application/pdf", 5);
        String script = shadowOf(main.getWebview()).getLastLoadedUrl();
        assertTrue(script.startsWith("javascript:") && script.contains("'blob:http://localhost/5f2c'"));
        assertTrue(script.contains("Platform.saveBase64File(reader.result, '"));

        String path = platform.saveBase64File("data:application/pdf;base64,JVBERi0=", "report.pdf");
        assertEquals("report.pdf", new File(path).getName());
        assertArrayEquals("%PDF-".getBytes(StandardCharsets.US_ASCII), Files.readAllBytes(new File(path).toPath()));
    }
}
