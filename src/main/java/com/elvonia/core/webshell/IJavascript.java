package com.elvonia.core.webshell;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elvonia.core.CoreApplication;
import com.elvonia.core.activity.GoogleLoginActivity;

import java.io.File;
import java.io.FileOutputStream;

import app.core.AppContext;

/**
 * The page's "Platform" and "Android" objects: its way to the app's native jobs. JsBridgeTask's
 * "internalapi" requests call these methods by name with String arguments.
 */
public class IJavascript {
    public static final String TAG = IJavascript.class.getSimpleName();

    public Context context;

    public IJavascript(Context context) {
        this.context = context;
    }

    /**
     * Calls the number, or asks for the phone permission first; the grant comes back to
     * CoreActivity.onRequestPermissionsResult, which calls this again.
     */
    public static void makeCall(String number) {
        Activity activity = CoreApplication.getCurrentActivity();
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
        } else {
            AppContext.getInstance().getPreferences().put("PREMISSIONCALLBACK", "CALL|" + number);
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 1);
        }
    }

    /**
     * Google sign-in, after the accounts permission; the page hears back through
     * onSocialLoginSuccess / onSocialLoginFailed.
     */
    public static void getGoogleAccount() {
        loginToSocialNetwork("GOOGLEACC");
    }

    public static void loginToSocialNetwork(String account) {
        Activity activity = CoreApplication.getCurrentActivity();
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
            activity.startActivity(new Intent(activity, GoogleLoginActivity.class));
        } else {
            AppContext.getInstance().getPreferences().put("PREMISSIONCALLBACK", account + "|" + account);
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.GET_ACCOUNTS}, 1);
        }
    }

    /**
     * A script for the WebView that reads a blob: URL and hands its bytes, as base64, to
     * saveBase64File under the given file name.
     */
    public static String getBase64StringFromBlobUrl(String url, String fileName) {
        if (!url.startsWith("blob")) {
            return "javascript:console.log('not a blob url: " + url + "');";
        }
        return "javascript:(function(){var xhr = new XMLHttpRequest();"
                + "xhr.open('GET', '" + url + "', true);"
                + "xhr.responseType = 'blob';"
                + "xhr.onload = function() { if (this.status == 200) { var reader = new FileReader();"
                + "reader.onloadend = function() { Platform.saveBase64File(reader.result, '" + fileName + "'); };"
                + "reader.readAsDataURL(this.response); } };"
                + "xhr.send();})()";
    }

    /**
     * Writes a data URL's bytes into Downloads and returns the file's path.
     */
    @JavascriptInterface
    public String saveBase64File(String dataUrl, String fileName) {
        try {
            byte[] bytes = Base64.decode(dataUrl.substring(dataUrl.indexOf(',') + 1), Base64.DEFAULT);
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            AppContext.getInstance().getLogger().error(TAG + " saveBase64File " + e.getMessage());
            return "";
        }
    }
}
