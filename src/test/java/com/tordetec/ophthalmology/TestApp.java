package com.tordetec.ophthalmology;

import android.content.pm.PackageInfo;
import android.os.Build;

import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import app.bootstrap.AppController;
import app.config.AppConfig;

/**
 * Test set-up: the simulated device is made a plain phone, and the app's process-wide singletons
 * are put back to their first state, as a new process would have them.
 */
public final class TestApp {

    public static void asPhone() {
        ShadowBuild.setBrand("google");
        ShadowBuild.setDevice("oriole");
        ShadowBuild.setProduct("oriole");
        ShadowBuild.setHardware("oriole");
        ShadowBuild.setModel("Pixel 6");
        ShadowBuild.setManufacturer("Google");
        ShadowBuild.setFingerprint("google/oriole/oriole:15/AP3A/1:user/release-keys");
        ShadowBuild.setTags("release-keys");
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "arm64-v8a");
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[]{"arm64-v8a"});
        ReflectionHelpers.setStaticField(Build.class, "HOST", "build-host");
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.google.android.webview";
        webView.versionName = "131.0.6778.135";
        ShadowWebView.setCurrentWebViewPackage(webView);
    }

    public static void reset() {
        if (AppController.instance != null && AppController.instance.server != null) {
            AppController.instance.server.stop();
        }
        AppController.instance = null;
        AppConfig.instance = new AppConfig();
    }
}
