/*
 * Base activity for a web-shell app. It puts an overlay and a loading view over a frame layout and
 * checks device and product state before the start page loads. Results from crop, speech, barcode
 * and permission flows go back into the WebView as JavaScript calls. onCreate inflates layoutId,
 * so a subclass must have a valid layout id set by then; refreshAppData uses platform, which only
 * initializePlatform assigns. The inner WebBridge is what page script calls. Its overlay actions
 * go through postUiCommand so applyUiCommand runs on the main thread. Its WebViewActivity and
 * dashboard openers first pass the URL through CustomWebView.isDomainWhitelisted. Shared state
 * such as the pending permission callback, webviewurl and appLoaded lives in app preferences, not
 * in fields.
 */
package com.elvonia.core.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentCallbacks2;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.CursorWindow;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.core.AppContext;
import bj.LocalServer;

import com.canhub.cropper.CropImage;
import com.canhub.cropper.CropImageView;
import com.elvonia.core.CoreApplication;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.FirebaseApp;
import com.elvonia.core.CoreBroadCastReciever;
import com.elvonia.core.notify.FCMService;
import com.elvonia.core.services.InternetStateService;
import com.elvonia.core.webshell.BrowserShell;
import com.elvonia.core.webshell.CustomWebView;
import com.elvonia.core.webshell.IJavascript;
import com.elvonia.core.webshell.WebviewLoadCallback;

import app.dialog.BaseDialog;
import app.dialog.GroupSyncManager;
import app.dialog.ProgressDialogManager2;
import app.permission.PermissionManager;

import app.webview.WebViewFragment;

import app.sync.AppUpdateHelper;
import app.bootstrap.AppController;
import app.content.ContentQueries;
import app.screen.AppUtils;
import app.screen.LocaleManager;
import ids.AppLog;
import app.ids.DrawableRes;
import app.ids.ResourceIds;
import app.ids.StringRes;
import app.ids.StyleRes;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import app.config.AppConfig;
import app.config.AppConstants;
import app.config.DownloadQueue;
import app.config.StringUtils;

import security.DeveloperOptionsChecker;
import security.LaunchChecker;

import storage.StorageUtils;

import analytics.AnalyticsBridge;

import org.json.JSONObject;

public abstract class CoreActivity extends BrowserShell implements WebviewLoadCallback {
    /**
     * Resource ids used by the views here: layoutId is inflated for both the overlay and the
     * loading view, buttonId is the report button found after setup, tagId is a string resource
     * whose text is the view tag onloadComplete looks for, and themeResId styles the progress
     * dialog.
     */
    public int tagId, buttonId, layoutId, themeResId;
    /**
     * Root frame looked up in onCreate; the overlay, the delayed loading-view removal and the
     * dashboard fragment all use it.
     */
    public FrameLayout contentFrame;
    /**
     * Overlay inflated from layoutId; null means none is tracked, which MODE_SHOW_DIALOG needs
     * before inflating another copy.
     */
    public View overlayView;
    public LayoutInflater inflater;
    /**
     * Set on each onloadStart and removed after onloadComplete; a later load start replaces the
     * reference.
     */
    public View loadingView;
    /**
     * Server taken from AppController after initializePlatform; stopped in onDestroy when set.
     */
    public LocalServer backgroundTask;
    /**
     * Created in onCreate, registered in initializePlatform, then unregistered and nulled in
     * onDestroy.
     */
    public CoreBroadCastReciever networkReceiver;
    /**
     * Static and shared by all instances; initWebView reassigns it from AppConfig.getInstance().
     */
    public static AppConfig config = AppConfig.getInstance();
    /**
     * Action codes for applyUiCommand, passed through postUiCommand by the WebBridge methods.
     */
    public final int MODE_SHOW_DIALOG = 0;
    public final int MODE_SET_MESSAGE = 1;
    public final int MODE_REMOVE_DIALOG = 2;
    public final int MODE_LAUNCH_APP = 3;
    public ProgressDialogManager2 progressManager;
    public AppController platform;
    public String logTag = CoreActivity.class.getSimpleName();

    /**
     * Carries out one overlay action; postUiCommand is the caller, so it runs on the UI thread.
     * MODE_SHOW_DIALOG adds the overlay, MODE_SET_MESSAGE changes its ui_text, MODE_REMOVE_DIALOG
     * detaches it, and MODE_LAUNCH_APP opens an app or its store page.
     */
    private void applyUiCommand(int action, String actionData) {
        switch (action) {
            case MODE_SHOW_DIALOG:
                // Skips when a ui_text view is already in the frame or an overlay is tracked, so
                // repeated showDialog calls add at most one overlay.
                if (contentFrame.findViewById(ResourceIds.ui_text) == null && overlayView == null) {
                    overlayView = inflater.inflate(layoutId, null);
                    contentFrame.addView(overlayView);
                    // Starts the 20 second timer that reveals the report button in the newly added
                    // overlay.
                    scheduleReportButton();
                }
                break;
            case MODE_SET_MESSAGE:
                // Does nothing when no ui_text view is in the frame, so a message sent while no
                // overlay is shown is dropped.
                if (contentFrame != null && contentFrame.findViewById(ResourceIds.ui_text) != null) {
                    ((TextView) contentFrame.findViewById(ResourceIds.ui_text)).setText(actionData);
                    contentFrame.findViewById(ResourceIds.ui_text).invalidate();
                }
                break;
            case MODE_REMOVE_DIALOG:
                if (contentFrame != null && overlayView != null) {
                    contentFrame.removeView(overlayView);
                    contentFrame.invalidate();
                }
                // Cleared even when nothing was removed, so the next MODE_SHOW_DIALOG can inflate
                // a fresh overlay.
                overlayView = null;
                break;
            case MODE_LAUNCH_APP:
                // Only data starting with 'app:' is handled; for 'app:com.example.x' the split
                // yields 'com.example.x' as the package name.
                if(actionData.startsWith("app:")){
                    String packageName = actionData.split(":")[1];
                    try {
                        // Any exception here, such as no launchable activity for that package,
                        // falls back to opening the package's store page.
                        startActivity(getPackageManager().getLaunchIntentForPackage(packageName));
                    } catch (Exception e) {
                        openMarketPage(packageName);
                    }
                }

                break;
        }
    }

    /**
     * The view is not used; the click only asks DownloadQueue to process with false and logs the
     * message of any failure.
     */
    public static void hideDialogOnClick(View view) {
        try {
            DownloadQueue.process(false);
        } catch (Exception e) {
            AppContext.getInstance().getLogger().error(e.getMessage());
        }
    }

    /**
     * Shows the report-issue button only when the setup status equals 'completed' in any case and
     * a view with buttonId exists.
     */
    private void showReportButton() {
        if (AppContext.getInstance().getPreferences().getSetupStatus().equalsIgnoreCase("completed")) {
            Button btn = findViewById(buttonId);
            if (btn != null) {
                btn.setText(getResources().getString(StringRes.report_issue));
                btn.setVisibility(View.VISIBLE);
                btn.setOnClickListener(v -> {
                    hideDialogOnClick(v);
                });
            }
        }
    }

    /**
     * Detaches the current loading view from the frame; onloadComplete posts this one second after
     * a load finishes.
     */
    private void removeLoadingView() {
        contentFrame.removeView(loadingView);
    }

    /**
     * Sets the config key sdcarddocumentroot. It is blank when the enable_sdcard preference is not
     * 'true' in any case. Otherwise it is the app's files folder on the external SD card,
     * '<card>/Android/data/<package>/files'. With no externalSdCard entry the key keeps whatever
     * value it had. Exceptions are only printed.
     */
    public static void setupSdcardDocumentRoot() {
        try {
            String sdCard = AppContext.getInstance().getPreferences().get("enable_sdcard");
            if (StringUtils.isBlank(sdCard) || !sdCard.equalsIgnoreCase("true")) {
                config.put("sdcarddocumentroot", "");
                return;
            }
            Map<String, File> devicesSplited = StorageUtils.getStorageDirectories();
            CoreApplication.setCurrentActivity(CoreApplication.getCurrentActivity());
            if (!devicesSplited.containsKey("externalSdCard")) {
                return;
            }
            File sdCardFile = devicesSplited.get("externalSdCard");
            String docPath = "";
            // A null entry leaves docPath empty, which is then stored just as in the disabled
            // case.
            if (sdCardFile != null) {
                docPath = sdCardFile.getAbsolutePath() + File.separator + "Android/data/" + CoreApplication.getAppContext().getPackageName() + File.separator + "files";
            }
            config.put("sdcarddocumentroot", docPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onSelectedText(String selectedText){
        // The selected text is currently not used.
    }

    public static void openMarketPageOf(CoreActivity activity, String packageName) {
        activity.openMarketPage(packageName);
    }

    /**
     * Prepares and loads the first page. It applies the progress theme and replays the launch
     * intent through onNewIntent so notification extras are handled. Then it runs the cache check
     * and loads the start URL unless showErrorPageIfNeeded already loaded an error page. Last, it
     * recomputes the SD card root and reads the current text selection from the page into
     * onSelectedText.
     */
    public void initWebView() {
        progressManager.setTheme(themeResId);
        config = AppConfig.getInstance();
        setCustomHistoryBack(true);
        onNewIntent(getIntent());
        // checkCacheUpdate may call refreshAppData, which uses platform; that field is only
        // assigned in initializePlatform.
        checkCacheUpdate();
        if (!showErrorPageIfNeeded()) {
            loadUrl();
        }
        setupSdcardDocumentRoot();
        webview.evaluateJavascript("(function(){return window.getSelection().toString()})()",
            selectedText -> onSelectedText(selectedText)
        );
    }

    /**
     * Initializes Firebase with the application context and creates the FCM service singleton;
     * initializePlatform calls this before registering receivers.
     */
    public void initServices() {
        FirebaseApp.initializeApp(CoreApplication.getAppContext());
        FCMService.getInstance();
    }

    /**
     * WebBridge methods are invoked by JavaScript on a background thread, so view changes are
     * handed to the UI thread here before applyUiCommand touches them.
     */
    public void postUiCommand(int action, String data) {
        runOnUiThread(() -> {
            applyUiCommand(action, data);
        });
    }

    public void scheduleReportButton() {
        // Handler() binds to the calling thread's looper, so this must run on a thread that has
        // one; callers here are on the UI thread, and the delay is 20 * 1000 = 20000 ms.
        new Handler().postDelayed(() -> {
            showReportButton();
        }, 20 * 1000L);
    }

    /**
     * Sets up platform services. While setup is not completed, it makes sure the overlay is in the
     * frame. It starts Firebase and FCM and registers networkReceiver for connectivity, Wi-Fi and
     * screen events. It then initializes AppController with this activity and keeps its server.
     * The result is the controller's readiness, or false after any exception, whose message is
     * logged.
     */
    public boolean initializePlatform() {
        try {
            if (!AppContext.getInstance().getPreferences().getSetupStatus().equalsIgnoreCase("completed")) {
                // Guarded by the ui_text lookup so an overlay already present is not added a
                // second time.
                if (contentFrame.findViewById(ResourceIds.ui_text) == null) {
                    contentFrame.addView(overlayView);
                }
            }

            initServices();

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            intentFilter.addAction(Intent.ACTION_USER_PRESENT);
            // networkReceiver comes from onCreate; this registration pairs with the unregister in
            // onDestroy.
            registerReceiver(networkReceiver, intentFilter);
            platform = AppController.getInstance();
            boolean ready = platform.initialize(this);
            // Read after initialize, so backgroundTask holds whatever server the controller has
            // once initialization returns.
            backgroundTask = platform.server;
            return ready;

        } catch (Exception e) {
            AppContext.getInstance().getLogger().error(logTag + " initializePlatform " + e.getMessage());
            return false;
        }
    }
    /**
     * Reads two desktop-mode fields from Configuration by reflection: a static constant giving the
     * enabled value and this configuration's own current value. When they are equal, a dex_mode
     * alert is shown. Where the fields don't exist, NoSuchFieldException is caught and only
     * printed.
     */
    public final void checkDexMode() {
        Configuration config = getResources().getConfiguration();
        try {
            Class<?> confClass = config.getClass();
            // getInt on a static field ignores the object passed in, so passing the Class object
            // works here.
            int samsungDesktopModeConfigurationFieldValue = confClass.getField("SEM_DESKTOP_MODE_ENABLED").getInt(confClass);

            int userDesktopMode = confClass.getField("semDesktopModeEnabled").getInt(config);

            if (samsungDesktopModeConfigurationFieldValue == userDesktopMode) {
                // An empty url makes the positive button exit the process; applicationClose false
                // makes the negative button just dismiss.
                showAlertDialog(getString(StringRes.alert),
                    getString(StringRes.dex_mode), "",
                    false, false,
                    getString(StringRes.ok), getString(StringRes.continue_btn));
            }
        } catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException ignored) {
            ignored.printStackTrace();
        }
    }

    public final void openMarketPage(String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW)
            .setData(Uri.parse("market://details?id=" + packageName))
            .setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
    }

    /**
     * Heuristic check that returns true when any Build property matches one of these patterns.
     * Because && binds tighter than ||, the first clause needs both BRAND and DEVICE to start with
     * 'generic', while every other clause is enough alone. onCreate shows a dialog on true whose
     * Ok ends the process.
     */
    public boolean isEmulator() {
        return Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")
            || Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
            || Build.HARDWARE.contains("goldfish") // Most emulators have this hardware
            || Build.HARDWARE.contains("ranchu") || Build.MODEL.contains("google_sdk")
            || Build.MODEL.contains("Emulator")
            || Build.MODEL.contains("Android SDK built for x86") || Build.MANUFACTURER.contains("Genymotion")
            || Build.PRODUCT.contains("sdk_google") || Build.PRODUCT.contains("google_sdk")
            || Build.PRODUCT.contains("sdk") || Build.PRODUCT.contains("sdk_x86") || Build.PRODUCT.contains("vbox86p")
            || Build.PRODUCT.contains("emulator") || Build.CPU_ABI.startsWith("x86")
            || Build.SUPPORTED_ABIS[0].startsWith("x86") || Build.HOST.equalsIgnoreCase("Build2")
            || Build.PRODUCT.contains("simulator");
    }

    /**
     * Checks blocking conditions in priority order and loads the page for the first one that
     * holds, returning true: changed system date, expired product, enforced sync reminder, then
     * disabled device. False means the normal page may load. A unified-platform flag switches the
     * date and expiry pages to index.html query variants. It also replaces the ERROR_DEVICE page.
     */
    public boolean showErrorPageIfNeeded() {
        String htmlPageName = config.getString2("ERROR_DEVICE");
        String url;
        String str;
        String unifiedPlatform = config.getString2("ui_unified_platform");
        // Only the literal 'true' in any case selects the unified variants; then an expired
        // product loads base URL + '/index.html?error=productexpired'.
        if (!StringUtils.isEmpty(unifiedPlatform) && unifiedPlatform.equalsIgnoreCase("true")) {
            url = "/index.html?error=invaliddate";
            str = "/index.html?error=productexpired";
            htmlPageName = "/index.html?error=invaliddevice";
        } else {
            url = "/html/invaliddate.html";
            str = "/html/productexpiry.html";
        }
        if (ContentQueries.isSystemDateChanged()) {
            loadErrorURL(AppConstants.BaseUrls.getUrl() + url);
            return true;
        } else if (AppController.getInstance().isProductExpired()) {
            loadErrorURL(AppConstants.BaseUrls.getUrl() + str);
            // Only the expiry case also clears the download queue.
            DownloadQueue.clear();
            return true;
        } else if (ContentQueries.enforceSyncReminder()) {
            // The sync reminder loads the stored pending URL rather than an error path, and clears
            // it so it is used once.
            String startUrl = AppContext.getInstance().getAppState().getPendingUrl();
            AppContext.getInstance().getAppState().setPendingUrl("");
            loadErrorURL(startUrl);
            return true;
        } else {
            String startUrl = AppContext.getInstance().getAppState().getDeviceId();
            // Without a device id the device check is skipped and false is returned.
            if (startUrl == null) {
                return false;
            }
            // The device counts as disabled when its 'content' property is any non-empty string.
            boolean isDeviceDisabled = ContentQueries.getObjectProperty(
                    "device",
                    startUrl,
                    "content"
                ).length() > 0;
            if (isDeviceDisabled) {
                loadErrorURL(AppConstants.BaseUrls.getUrl() + htmlPageName);
                return true;
            }
            return false;
        }
    }

    /**
     * Shows the rate-app prompt when the notification_data preference equals 'RATEAPP' in any
     * case; null and blank values are filtered first so the comparison never runs on null. The
     * preference is not cleared here, so onResume repeats the prompt while it stays set.
     */
    public final void handleRateAppNotification() {
        String notificationType = AppContext.getInstance().getPreferences().get("notification_data");
        boolean isRateAppNotificationReceived = false;
        if (notificationType != null && !StringUtils.isBlank(notificationType)) {
            isRateAppNotificationReceived = true;
        }
        if (isRateAppNotificationReceived && notificationType.equalsIgnoreCase("RATEAPP")) {
            AppController.getInstance().showRateApp();
        }
    }

    /**
     * With no WebView, falls back to the appLoaded preference: 'true' in any case means loaded,
     * while an empty, missing or other value means not. onDestroy writes 'false'. With a WebView,
     * loaded means it is currently shown.
     */
    public final boolean isWebviewLoaded() {
        if (getWebview() == null) {
            String appLoaded = AppContext.getInstance().getPreferences().get("appLoaded");
            if (appLoaded != null && appLoaded.length() > 0) {
                return Boolean.parseBoolean(appLoaded);
            } else {
                return false;
            }
        } else {
            return getWebview().isShown();
        }
    }

    /**
     * Compares the app state's clear-cache version with the one stored under doclearcache to
     * decide whether refreshAppData runs. First run: stores the version, refreshes and flags
     * appupdate. Later, a higher version (stored 5, current 7) stores 7, flags appupdate and
     * always refreshes. Otherwise a refresh runs only when incremental_sync is 'true' or empty.
     * Returns true when a refresh ran.
     */
    public boolean checkCacheUpdate() {
        boolean update = false;
        try {
            String lastClearCacheDate = AppContext.getInstance().getPreferences().get("doclearcache");
            if (StringUtils.isBlank(lastClearCacheDate)) {
                String clearCacheDate = AppContext.getInstance().getAppState().getClearCacheVersion();
                // A non-numeric version throws NumberFormatException, which the catch below
                // swallows, so no refresh happens and false is returned.
                int clienttime = Integer.parseInt(clearCacheDate);
                AppContext.getInstance().getPreferences().put("doclearcache", String.valueOf(clienttime));
                update = refreshAppData();
                AppContext.getInstance().getPreferences().put("appupdate", "true");
            } else {
                String clearCacheDate = AppContext.getInstance().getAppState().getClearCacheVersion();
                int clienttime = Integer.parseInt(clearCacheDate);
                int servertime = Integer.parseInt(AppContext.getInstance().getPreferences().get("doclearcache"));
                if (clienttime > servertime) {
                    // Blanking this forces the refresh below even when incremental_sync is off.
                    lastClearCacheDate = "";
                    AppContext.getInstance().getPreferences().put("doclearcache", String.valueOf(clienttime));
                    AppContext.getInstance().getPreferences().put("appupdate", "true");
                }
                String sync = AppConfig.getInstance().getString2("incremental_sync");
                // An empty incremental_sync setting is treated like 'true', refreshing on every
                // call.
                if (sync.equalsIgnoreCase("true") || sync.length() == 0) {
                    update = refreshAppData();
                } else if (StringUtils.isBlank(lastClearCacheDate)) {
                    update = refreshAppData();
                } else {
                    update = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return update;
    }

    /**
     * Builds a non-cancelable alert with positive, negative and optional neutral buttons. Positive
     * either exits the app or opens url. Negative exits only when applicationClose is true,
     * otherwise it cancels the dialog. Exceptions while building or showing are only printed.
     */
    public void showAlertDialog(String title, String message, final String url, final Boolean applicationClose, boolean showNeutral, String positiveText, String negativeText) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, StyleRes.AlertAppTheme);
            builder.setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // An empty url turns the positive button into an exit that finishes the
                        // activity and ends the process; checkDexMode passes '' for this.
                        if (url.isEmpty() && url.length() == 0) {
                            finish();
                            System.exit(0);
                        } else {
                            // A non-empty url is opened with ACTION_VIEW, such as the store page
                            // passed by checkWebViewVersion or openUrlInActivity.
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                        }
                    }
                });
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (applicationClose) {
                        finish();
                        System.exit(0);
                    } else {
                        dialog.cancel();
                    }
                }
            });
            builder.setIcon(DrawableRes.alert);
            if (showNeutral) {
                // The neutral button stores ignore_webview_update = 'true' through FCMService,
                // which makes shouldShowUpdatePrompt return false from then on.
                builder.setNeutralButton(StringRes.ignore_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        FCMService.getInstance().setPreference(CoreActivity.this, "ignore_webview_update", "true");
                        dialog.cancel();
                    }
                });
            }
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a non-cancelable Material dialog with one Ok button, themed through a
     * ContextThemeWrapper. Ok ends the process when applicationClose is true, else it just
     * cancels. onCreate passes true for emulators, and the bridge passes false for rejected URLs.
     */
    public void showMessageDialog(String title, String message, boolean applicationClose) {
        try {
            androidx.appcompat.view.ContextThemeWrapper builder = new androidx.appcompat.view.ContextThemeWrapper(this, StyleRes.AlertDialogTheme);
            new MaterialAlertDialogBuilder(builder).setTitle(title).setMessage(message)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (applicationClose) {
                            finish();
                            System.exit(0);
                        } else {
                            dialog.cancel();
                        }
                    }
                }).setIcon(DrawableRes.alert).setCancelable(false).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false only when the ignore_webview_update preference exists and equals 'true' in any
     * case; a missing key, any other value or a lookup exception gives true.
     */
    public final boolean shouldShowUpdatePrompt() {
        try {
            String ignore = FCMService.getInstance().getPreference(this, "ignore_webview_update", null);
            boolean isIgnoreKeyExist = ignore != null;
            boolean isValueTrue = "true".equalsIgnoreCase(ignore);
            return !(isValueTrue & isIgnoreKeyExist);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
    //------------------ override method

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The image callback preference is read and cleared before branching, so every result,
        // including non-crop ones, consumes it.
        String callback = AppContext.getInstance().getPreferences().getImageCallback();
        AppContext.getInstance().getPreferences().setImageCallback("");
        // 203: image crop request
        if (requestCode == 203) {
            // result is read from the crop extra and is null when no data came back.
            CropImage.ActivityResult result = data == null ? null : data.getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_RESULT);
            if (resultCode == Activity.RESULT_OK) {
                Uri resultUri = result.getUriContent();
                resultUri.getPath();
                String path = AppUtils.getRealPathFromUri(resultUri);
                String finalResult = path;
                Fragment fg_ = WebViewFragment.getInstance();
                WebView w_view = null;
                // When the dashboard fragment is added and visible, its WebView receives the
                // result; otherwise the activity's own WebView does.
                if (fg_.isAdded() && !fg_.isHidden()) {
                    w_view = WebViewFragment.getInstance().webView;
                    if (w_view == null) {
                        // A visible fragment without a WebView drops the result.
                        return;
                    }
                    // A callback containing 'base64=yes' sends the image as base64 to
                    // onClickQRCPostImage instead of sending the file path to resultcallback.
                    if (!callback.contains("base64=yes")) {
                        w_view.loadUrl("javascript:resultcallback('" + finalResult + "')");
                    } else {
                        finalResult = AppUtils.imageToBase64(finalResult);
                        w_view.loadUrl("javascript:onClickQRCPostImage('" + finalResult + "')");
                    }
                } else if (!callback.contains("base64=yes")) {
                    getWebview().loadUrl("javascript:resultcallback('" + finalResult + "')");
                } else {
                    finalResult = AppUtils.imageToBase64(finalResult);
                    getWebview().loadUrl("javascript:onClickQRCPostImage('" + finalResult + "')");
                }

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // On crop error or cancel, resultcallback still gets an empty string, so the
                // page's pending callback is answered.
                result.getError();
                getWebview().loadUrl("javascript:resultcallback('')");
            } else {
                getWebview().loadUrl("javascript:resultcallback('')");
            }
        } else if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
            // Speech results, request 100, are only toasted in the list's string form, such as
            // '[hello world]', and are not passed to the page.
            ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            Toast.makeText(this, result.toString(), Toast.LENGTH_SHORT).show();
        } else if (requestCode == BarCodeActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            com.google.android.gms.vision.barcode.Barcode barcode = data.getParcelableExtra("Barcode");
            // JSONObject.quote escapes and wraps rawValue, so it reaches resultcallback as a valid
            // JavaScript string literal.
            getWebview().loadUrl("javascript:resultcallback(" + JSONObject.quote(barcode.rawValue) + ")");
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The current activity and saved locale are set both before and after setTheme and
        // requestWindowFeature. All of this precedes super.onCreate because a window feature must
        // be requested before content is added. After super.onCreate the framelayout view can be
        // found.
        CoreApplication.setCurrentActivity(this);
        LocaleManager.applySavedLocale(this);
        setTheme(StyleRes.AppTheme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        CoreApplication.setCurrentActivity(this);
        LocaleManager.applySavedLocale(this);
        super.onCreate(savedInstanceState);

        inflater = (LayoutInflater) getApplicationContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        contentFrame = (FrameLayout) findViewById(ResourceIds.framelayout);
        // overlayView is null on a fresh instance, so each create adds the overlay and starts the
        // report-button timer.
        if (overlayView == null) {
            overlayView = inflater.inflate(layoutId, null);
            contentFrame.addView(overlayView);
            scheduleReportButton();
        }

        // May show the WebView update alert before the rest of setup finishes.
        checkWebViewVersion();
        progressManager = ProgressDialogManager2.getInstance();
        progressManager.setActivity(this);
        // Page script reaches analytics as window.FirebaseAnalytics; an added interface is visible
        // to pages loaded after this call.
        getWebview().addJavascriptInterface(new AnalyticsBridge(this), "FirebaseAnalytics");
        // On an emulator a blocking dialog appears whose Ok ends the process; the rest of onCreate
        // still runs meanwhile.
        if (this.isEmulator()) {
            this.showMessageDialog("Alert!", "Your device version is not supported, please contact system administrator with " +
                "device details.", true);
        }
        AppController.getInstance().startBackgroundService();
        BaseDialog.setContext(this);
        PermissionManager.requestPermissions(this);
        // The update helper is skipped only when client_name equals 'expert' in any case.
        if (!AppConfig.getInstance().getString2("client_name").equalsIgnoreCase("expert")) {
            AppUpdateHelper.getInstance().init(this);
        }

        // Raise the CursorWindow size limit
        try {
            // Reflection on a hidden static field; if it is missing or access fails, the exception
            // is printed and the default size stays.
            Field field = CursorWindow.class.getDeclaredField("sCursorWindowSize");
            field.setAccessible(true);
            field.set(null, 10 * 1024 * 1024); // 10 MB
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Only created here; initializePlatform registers it and onDestroy unregisters it.
            networkReceiver = new CoreBroadCastReciever();
            Intent intent = new Intent(this, InternetStateService.class);
            startService(intent);
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without adding items leaves the options menu empty.
        return true;
    }

    @Override
    public void onDestroy() {
        // Sends the page an empty resultcallback before teardown, as the cancel paths in
        // onActivityResult do.
        getWebview().loadUrl("javascript:resultcallback('')");
        try {
            // appLoaded 'false' makes isWebviewLoaded report not loaded whenever it falls back to
            // preferences.
            AppContext.getInstance().getPreferences().put("appLoaded", "false");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (backgroundTask != null) {
            backgroundTask.stop();
        }
        super.onDestroy();
        // Unregistered only while still set, and nulled so a later call cannot unregister it
        // twice.
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    @Override
    public void onNewIntent(Intent i) {
        super.onNewIntent(i);
        setTheme(android.R.style.Theme_NoTitleBar);
        try {
            // A loaded error page stops all intent handling, and so does a busy app state.
            boolean isProductExpired = showErrorPageIfNeeded();
            if (!isProductExpired) {

                if(AppContext.getInstance().getAppState().isBusy()){
                    return;
                }

                JSONObject notificationRead;
                // Only two extras are acted on: NOTIFICATION_URL, holding a JSON notification, and
                // SDCARDPATH, which recomputes the SD card root.
                Bundle b = i.getExtras();
                if (b != null) {
                    if (b.containsKey("NOTIFICATION_URL")) {
                        String notificationMessage = b.getString("NOTIFICATION_URL");
                        // An empty notification still calls the page handler with '' so the page
                        // can react.
                        if (notificationMessage == null || notificationMessage.length() == 0) {
                            this.getWebview().loadUrl("javascript:handleAndroidNotificationClick('')");
                            return;
                        }
                        JSONObject notificationObject = new JSONObject(notificationMessage);
                        // With an nid, the id is saved and the notification is marked read with
                        // '1' unless its c_type is 'popup'; if the lookup throws, it is marked
                        // read anyway.
                        if (notificationObject.has("nid")) {
                            String nid = notificationObject.getString("nid");
                            AppContext.getInstance().getPreferences().put("notification", nid);
                            try {
                                notificationRead = ContentQueries.getLatestUserNotification(nid);
                                if (notificationRead.has("c_type") && (notificationRead.getString("c_type").equalsIgnoreCase("popup"))) {
                                    // Popup notifications are not marked as read here.
                                } else {
                                    ContentQueries.updateUserNotification(AppContext.getInstance().getPreferences().getUserId(), nid, "1");
                                }
                            } catch (Exception e) {

                                ContentQueries.updateUserNotification(AppContext.getInstance().getPreferences().getUserId(), nid, "1");
                            }
                        }
                        // If the page isn't up yet, the raw message is kept as
                        // pendingNotification; the handler call below is still made.
                        if (!isWebviewLoaded()) {
                            AppContext.getInstance().getLogger().error("WebView not loaded");
                            AppContext.getInstance().getPreferences().put("pendingNotification", notificationMessage);
                        }
                        // A JSONObject's toString is a valid JavaScript object literal, so it is
                        // passed to the handler unquoted.
                        this.getWebview().evaluateJavascript("handleAndroidNotificationClick(" + notificationObject.toString() + ")", null);
                    } else if (b.containsKey("SDCARDPATH")) {
                        setupSdcardDocumentRoot();
                    }
                }
            }

        } catch (Exception e) {
            AppContext.getInstance().getLogger().error(e.getMessage());
        }

    }

    @Override
    public void onPause() {
        // isAppMinimized is 'true' while paused and set back to 'false' in onResume.
        AppContext.getInstance().getPreferences().put("isAppMinimized", "true");
        getWebview().invalidate();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only request code 1 is handled. PREMISSIONCALLBACK holds '<kind>|<value>', such as
        // 'CAMERA|photo1', and is cleared after a granted permission is handled. Denied
        // permissions leave it in place.
        if (requestCode == 1) {
            try {
                for (int i = 0; i < permissions.length; i++) {
                    String permisstion = permissions[i];
                    switch (permisstion) {
                        case Manifest.permission.CALL_PHONE:
                            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                // The part after '|' is the number to call.
                                IJavascript.makeCall(AppContext.getInstance().getPreferences().get("PREMISSIONCALLBACK").split("\\|")[1]);

                                AppContext.getInstance().getPreferences().put("PREMISSIONCALLBACK", "");

                            }
                            break;
                        case Manifest.permission.GET_ACCOUNTS:
                            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                String callback = AppContext.getInstance().getPreferences().get("PREMISSIONCALLBACK");

                                // 'GOOGLEACC' in the first part fetches the Google account;
                                // otherwise the second part names the social account to log in
                                // with.
                                if (callback.split("\\|")[0].contains("GOOGLEACC")) {
                                    IJavascript.getGoogleAccount();
                                } else {
                                    String account = callback.split("\\|")[1];
                                    IJavascript.loginToSocialNetwork(account);
                                }
                                AppContext.getInstance().getPreferences().put("PREMISSIONCALLBACK", "");

                            }
                            break;
                        case Manifest.permission.CAMERA:
                            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                String callback = AppContext.getInstance().getPreferences().get("PREMISSIONCALLBACK");
                                String companyId = callback.split("\\|")[0];
                                // 'CAMERA' starts the crop flow, whose result comes back as
                                // request 203 in onActivityResult; 'QRREADER' does nothing beyond
                                // clearing the callback.
                                if (companyId.equalsIgnoreCase("CAMERA")) {
                                    String name_for_file = callback.split("\\|")[1];
                                    AppUtils.startImageCrop(name_for_file);
                                } else if (companyId.equalsIgnoreCase("QRREADER")) {
                                }
                                AppContext.getInstance().getPreferences().put("PREMISSIONCALLBACK", "");

                            }
                            break;
                    }

                }
            } catch (Exception e) {
                // A callback without '|' throws on the index and is printed here, so super still
                // runs below.
                e.printStackTrace();
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    public void onResume() {
        // The error check runs on every resume, so a date change or expiry found after launch
        // replaces the page; its result is ignored and the rest still runs.
        showErrorPageIfNeeded();
        AppContext.getInstance().getPreferences().put("isAppMinimized", "false");
        getWebview().invalidate();
        // Lets the page react to resuming through its onAppResume function.
        this.getWebview().loadUrl("javascript:onAppResume()");

        AppConstants.AppState.refresh();
        handleRateAppNotification();
        // Developer-options, launch and desktop-mode checks all run on every resume, before
        // super.onResume.
        new DeveloperOptionsChecker(this).runChecks();
        new LaunchChecker(this).checkLaunch();
        checkDexMode();
        super.onResume();
        try {
            // The service is started again on each resume; if it is already running, startService
            // only delivers another start command.
            Intent intent = new Intent(this, InternetStateService.class);
            startService(intent);
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Custom history back is re-enabled on each start, matching the setting made in
        // initWebView.
        setCustomHistoryBack(true);
    }

    @Override
    public void onStop() {

        super.onStop();
        // Group sync state is saved every time the activity stops, after super.onStop.
        GroupSyncManager.getInstance().save();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the exact TRIM_MEMORY_BACKGROUND level clears the WebView cache, disk files
        // included because of clearCache(true); other levels do nothing extra.
        if (level == ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            getWebview().destroyDrawingCache();
            getWebview().clearCache(true);
        }
    }

    @Override
    public void onloadComplete() {
        // Acts only when a view tagged with tagId's text is in the frame. The loading view is
        // removed from the WebView at once, and one second later from the frame, covering
        // whichever parent holds it.
        if (this.contentFrame != null && this.contentFrame.findViewWithTag(getString(tagId)) != null) {
            getWebview().removeView(loadingView);
            contentFrame.postDelayed(() -> {
                removeLoadingView();
            }, 1000);
        }
    }

    @Override
    public void onloadStart() {
        LayoutInflater inflator = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        // Each load start inflates a new loading view from layoutId, replacing the reference, and
        // restarts the report-button timer.
        loadingView = inflator.inflate(layoutId, null);
        scheduleReportButton();
        getWebview().addView(loadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    // Prompts for a WebView update when the installed major version is too old
    public void checkWebViewVersion() {
        try {
            String webviewPackageName = "com.google.android.webview";
            PackageInfo packageInfo = null;
            // From API 26 the current WebView provider is asked directly; older versions look up
            // the fixed provider package, and NameNotFoundException when it is absent is caught
            // below without action.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                packageInfo = WebView.getCurrentWebViewPackage();
            } else {
                // Deprecated version
                Context context = this;
                packageInfo = context.getPackageManager().getPackageInfo(webviewPackageName, 0);
            }
            String webviewVersion = packageInfo.versionName;
            String[] currentWebviewVersion = webviewVersion.split("\\.");
            // Only the major parts are compared; the minimum's major is 95, so '96.0.4664.45'
            // passes while '95.0.4638.74' or '90.0.1' prompts.
            String[] androidMinVersion = "95.0.4638.50".split("\\.");
            if (Integer.parseInt(currentWebviewVersion[0]) <= Integer.parseInt(androidMinVersion[0])) {
                String alert = getString(StringRes.alert);
                String message = getString(StringRes.webview_update);
                String url = "https://play.google.com/store/apps/details?id=com.google.android.webview";
                Boolean appClose = false;
                // shouldShowUpdatePrompt gates the alert and is also passed as showNeutral, so the
                // ignore button appears whenever the alert does.
                if (shouldShowUpdatePrompt()) {
                    showAlertDialog(alert, message, url, appClose, shouldShowUpdatePrompt(), getString(StringRes.update), getString(StringRes.cancel));
                }
            }
        } catch (PackageManager.NameNotFoundException ex) {

        }
    }

    /**
     * Deletes cache entries for an empty key, clears the platform caches, raises event 4 and
     * redraws the WebView. It needs platform set by initializePlatform. It always returns true,
     * which checkCacheUpdate reports as a refresh.
     */
    public final boolean refreshAppData() {
        ContentQueries.deleteCacheEntry("");
        platform.clearCaches();
        // 4: invalidate caches event
        handleEvents(4, null);
        getWebview().invalidate();
        return true;
    }

    public class WebBridge {
        public Context context;
        public Activity activity;
        public ProgressDialog progressDialog;

        public WebBridge() {
            this(CoreActivity.this);
        }

        public WebBridge(Context ctx) {
            context = ctx;
            // A context that is not a CoreActivity throws ClassCastException here.
            activity = (CoreActivity) ctx;
            progressDialog = new ProgressDialog(activity, StyleRes.MyTheme);
        }

        private void alertInvalidUrlInWebview(){
            // Shown on the UI thread by openWebViewActivity when the URL fails the whitelist.
            showMessageDialog("Alert!", "Provided URL is not valid." , false);
        }

        private void alertInvalidUrlFromJson(){
            showMessageDialog("Alert!", "Provided URL is not valid." , false);
        }

        private void alertInvalidUrlForDash(){
            showMessageDialog("Alert!", "Provided URL is not valid." , false);
        }

        /**
         * When webviewurl already equals dashboardUrl in any case, the fragment is just shown.
         * Otherwise one back-stack entry is popped and the frame is replaced with the fragment
         * under the new arguments. The transaction goes on the back stack, and the URL is recorded
         * for the next comparison.
         */
        private void showDashFragment(String dashboardUrl, WebViewFragment shownFragment, Bundle bundle) {
            if (AppContext.getInstance().getPreferences().get("webviewurl")
                .equalsIgnoreCase(dashboardUrl)) {
                getSupportFragmentManager().beginTransaction().show(shownFragment).commit();
            } else {
                FragmentManager fm = getSupportFragmentManager();
                if (fm.getBackStackEntryCount() > 0) {
                    fm.popBackStack();
                }
                Fragment fragment = WebViewFragment.getInstance();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(ResourceIds.framelayout, fragment);
                fragment.setArguments(bundle);
                transaction.addToBackStack(null);
                transaction.commit();
                AppContext.getInstance().getPreferences().put("webviewurl", dashboardUrl);
            }
        }

        /**
         * Reached through the openUrlInWebview overloads. Empty URLs return at once, and
         * non-whitelisted ones show an alert on the UI thread. It also returns when
         * WebViewActivity is already the top activity, so repeated calls don't stack copies.
         * Options travel as extras, and the screen starts with request code 200.
         */
        public void openWebViewActivity(String url, boolean zoom, String orientation, boolean showBackButton, String title, boolean canScreenCapture, boolean showProgressbar) {
            if (url == null || url.length() == 0) {
                return;
            }
            if (!CustomWebView.isDomainWhitelisted(url)) {
                runOnUiThread(() -> alertInvalidUrlInWebview());
                return;
            }

            ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
            ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
            String currentActivityName = cn.getClassName();
            if(currentActivityName.equalsIgnoreCase(WebViewActivity.class.getName())){
                return;
            }
            Intent i = new Intent(CoreActivity.this, WebViewActivity.class);
            i.putExtra("url", url);
            i.putExtra("enablezoom", zoom);
            i.putExtra("orientation", orientation);
            i.putExtra("showbackbutton", showBackButton);
            i.putExtra("title", title);
            i.putExtra("togglescreencapture", canScreenCapture);
            i.putExtra("showprogressbar", showProgressbar);

            startActivityForResult(i, 200);
        }

        /**
         * Works like openWebViewActivity, but options come from a JSON object. Each String or
         * Boolean value becomes an extra under its own key, so {"url":"…","enablezoom":true} gives
         * extras url and enablezoom. Numbers and nested values are dropped. A missing url key
         * throws and is only logged.
         */
        public void openWebViewFromJson(String json){
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(json);
                ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
                ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
                String currentActivityName = cn.getClassName();
                if(currentActivityName.equalsIgnoreCase(WebViewActivity.class.getName())){
                    return;
                }
                String url = jsonObject.getString("url");
                if (!CustomWebView.isDomainWhitelisted(url)) {
                    runOnUiThread(() -> alertInvalidUrlFromJson());
                    return;
                }

                Intent i = new Intent(CoreActivity.this, WebViewActivity.class);
                Iterator<String> iter = jsonObject.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    Object obj = jsonObject.get(key);
                    if (obj instanceof String) {
                        i.putExtra(key, jsonObject.getString(key));
                    } else if (obj instanceof Boolean) {
                        i.putExtra(key, jsonObject.getBoolean(key));
                    }
                }
                startActivityForResult(i, 200);
            } catch (Exception ex) {
                AppContext.getInstance().getLogger().error(logTag + " openWebViewFromJson " + ex.getMessage());
            }
        }

        @JavascriptInterface
        public void installApplication() {
            // Opens the store page for the package name AppUtils returns, but only when
            // use_appstore parses as true.
            if (Boolean.parseBoolean(AppConfig.getInstance().getString2("use_appstore"))) {
                String appstoreUrl = AppUtils.getAppPackageName();
                openMarketPageOf(CoreActivity.this, appstoreUrl);
            }
        }

        @JavascriptInterface
        public void launchApplication(String appUri)
        {
            // appUri is expected as 'app:<package>'; applyUiCommand ignores any other form.
            AppLog.e("launch application uri " + appUri);
            postUiCommand(MODE_LAUNCH_APP, appUri);
        }
        @JavascriptInterface
        public void removeDialog() {
            postUiCommand(MODE_REMOVE_DIALOG, null);
        }

        @JavascriptInterface
        public void closeProgressBar() {
            // Dismisses the shared progress dialog on the UI thread, whichever call opened it.
            ProgressDialogManager2.getInstance().dismissOnUiThread();
        }

        @JavascriptInterface
        public void showDialog() {
            postUiCommand(MODE_SHOW_DIALOG, null);
        }

        @JavascriptInterface
        public void showMessage(String mesg) {
            postUiCommand(MODE_SET_MESSAGE, mesg);
        }

        @JavascriptInterface
        public void showProgressBar(String message) {
            // Binds the shared progress manager to this activity before showing, because onCreate
            // of each CoreActivity sets it to itself.
            ProgressDialogManager2.getInstance().setActivity(CoreActivity.this);
            ProgressDialogManager2.getInstance().showOnUiThread(message);
        }

        @JavascriptInterface
        public void showSystemSettings() {
            try {
                // Started for result with the same code 200 that WebViewActivity screens use.
                Intent intent = new Intent(CoreActivity.this, SettingsActivity.class);
                startActivityForResult(intent, 200);
            } catch (Exception e) {
                AppContext.getInstance().getLogger().error(e.getMessage());
            }
        }

        @JavascriptInterface
        public void trackScreen(String eventType, String eventValue,String eventAttribute, String localytics_campaign, String moe_campaign,String campaign_attribute) {
            // A new AnalyticsBridge is created on each call and given all six values unchanged.
            new AnalyticsBridge(context).trackScreen(eventType, eventValue, eventAttribute,localytics_campaign,moe_campaign,campaign_attribute);
        }

        @JavascriptInterface
        public void openUrlInActivity(String url) {
            if (url == null || url.length() == 0) {
                return;
            }
            try {
                // Opens the URL in a fixed browser package, in a new task because the context may
                // not be an activity.
                Intent launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                launchIntent.setPackage("com.android.chrome");
                String alert = getString(StringRes.alert);
                String message = getString(StringRes.chrome_update);
                String url1 = "market://details?id=com.android.chrome";
                Boolean appClose = false;
                try{
                    context.startActivity(launchIntent);
                }catch (ActivityNotFoundException ex)
                {
                    // Building the alert has to happen on the UI thread, while this method runs on
                    // the JavaScript bridge thread; the alert points at the browser's store page.
                    runOnUiThread(() -> showAlertDialog(alert, message, url1, appClose, false, getString(StringRes.update), getString(StringRes.cancel)));
                }
            } catch (Exception e) {
                AppContext.getInstance().getLogger().error(logTag + " openUrlInActivity " + e.getMessage());
            }
        }

        /**
         * args is JSON with a 'url' key, and all its entries also become fragment arguments. When
         * WebViewFragment's instance is not yet added, it replaces the frame content and is pushed
         * on the back stack. Otherwise showDashFragment chooses between showing it and replacing
         * it. All fragment work is posted to the UI thread.
         */
        @JavascriptInterface
        public void openDash(String args) {
            try {
                JSONObject jsonString = new JSONObject(args);
                Bundle bundle = AppUtils.jsonToBundle(jsonString);
                String dashboardUrl = jsonString.getString("url");
                if (!CustomWebView.isDomainWhitelisted(dashboardUrl)) {
                    runOnUiThread(() -> alertInvalidUrlForDash());
                    return;
                }
                WebViewFragment fg_ = WebViewFragment.getInstance();
                if (!fg_.isAdded()) {
                    runOnUiThread(() -> {
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.replace(ResourceIds.framelayout, fg_);
                        fg_.setArguments(bundle);
                        transaction.addToBackStack(null);
                        transaction.commit();
                        // Records the URL so a later openDash with the same URL only shows the
                        // fragment.
                        AppContext.getInstance().getPreferences().put("webviewurl", dashboardUrl);
                    });
                } else {
                    runOnUiThread(() -> showDashFragment(dashboardUrl, fg_, bundle));
                }
            } catch (Exception ex) {
                AppContext.getInstance().getLogger().error(logTag + " openDash " + ex.getMessage());
            }
        }

        @JavascriptInterface
        public void openUrlInWebview(String url) {
            // JSON strings carry their own options; plain URLs open in portrait with an empty
            // title and zoom, back button, capture toggle and progress bar all off.
            boolean isJSONobject = StringUtils.isJsonObject(url);
            if (isJSONobject) {
                openWebViewFromJson(url);
            } else {
                openWebViewActivity(url, false, "portrait", false, "", false, false);
            }
        }

        @JavascriptInterface
        public void openUrlInWebview(String url, boolean zoom,
                                     String orientation, boolean showBackButton, String title) {
            // Shorter overloads let page script omit trailing options; each omitted flag defaults
            // to false.
            openWebViewActivity(url, zoom, orientation, showBackButton, title, false, false);

        }

        @JavascriptInterface
        public void openUrlInWebview(String url, boolean zoom,
                                     String orientation, boolean showBackButton, String title,
                                     boolean canScreenCapture) {
            openWebViewActivity(url, zoom, orientation, showBackButton, title, canScreenCapture, false);
        }

        @JavascriptInterface
        public void openUrlInWebview(String url, boolean zoom,
                                     String orientation, boolean showBackButton, String title,
                                     boolean canScreenCapture, boolean showProgressbar) {

            openWebViewActivity(url, zoom, orientation, showBackButton, title, canScreenCapture, showProgressbar);
        }
    }

}
