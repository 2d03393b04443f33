/*
 * Hosts a web page opened by an Intent whose extras set zoom, orientation, header, progress bar
 * and screen capture before the given URL loads, and passes native results back into the page by
 * calling its JavaScript functions. onCreate wires the layout views, WebView settings and cookies,
 * then hands the extras to applyBundleSettings; with no extras the activity closes at once. Static
 * fields expose the current instance and WebView to other code, which can drive orientation and
 * zoom through handleEvents and the recording fragment through the show and hide methods. Back
 * presses ask the page first, and onActivityResult sends each result either to a pending
 * file-chooser callback or to the page's resultcallback.
 */
package com.elvonia.core.activity;

import ui.ActivityCallback;
import ui.ProgressBarHelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentTransaction;

import app.core.AppContext;

import com.canhub.cropper.CropImage;
import com.canhub.cropper.CropImageView;
import com.elvonia.core.CoreApplication;
import com.elvonia.core.webshell.BrowserShell;
import com.elvonia.core.webshell.CustomWebView;

import app.dialog.MediaPickerDialog;
import app.dialog.ProgressDialogManager;
import app.dialog.ProgressDialogManager2;
import app.webview.VideoRecordFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import app.config.StringUtils;

import app.screen.AppUtils;
import app.screen.LocaleManager;
import app.screen.ScreenCaptureGuard;

import app.ids.LayoutRes;
import app.ids.ResourceIds;

public class WebViewActivity extends AppCompatActivity {

    public static final String TAG = "WebViewActivity";

    /**
     * Shared static handle to the layout's WebView. getWebView and destroyWebView act on it, and
     * onDestroy clears it only while it still refers to this activity's own view.
     */
    public static CustomWebViewActivity webView;
    /**
     * Created in onCreate but only attached to the fragment container by
     * showWebFragmentWithDuration. The other fragment methods assume it may or may not be added
     * yet.
     */
    public VideoRecordFragment webFragment;
    public FrameLayout webviewContainer;
    public LinearLayout headerContainer;
    public WebSettings webSettings;
    public WebChromeClient chromeClient;

    public static Activity currentActivity;
    /**
     * Notified through onReady from applyBundleSettings after the orientation is applied but
     * before the header is updated and the URL is loaded.
     */
    public static ActivityCallback callback;
    public static WebViewActivity instance;

    /**
     * Default used when the extras carry no "orientation" key. applyBundleSettings matches it
     * case-insensitively against "portrait", "landscape" and "remove".
     */
    public String orientation = "portrait";
    public boolean showBackButton = false;
    /**
     * When true, applyBundleSettings switches to full-sensor rotation after the URL load starts.
     * This overrides whatever the orientation value requested.
     */
    public boolean removeOrientation = false;
    public String title = "";

    public ImageView backButton;
    public ImageView closeButton;
    public TextView titleView;
    public CookieManager cookieManager;

    public static String getTag() {
        return TAG;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static WebViewActivity getInstance() {
        return instance;
    }

    public static CustomWebViewActivity getWebView() {
        return webView;
    }

    /**
     * Acts on the static handle, so it destroys whichever WebView was last assigned there, even
     * one that belongs to a different instance of this activity.
     */
    public static void destroyWebView() {
        if ( webView != null ) {
            webView.destroy();
        }
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    public static String escapeJs(String value) {
        // A null input is returned as null. Concatenating that into a javascript: URL produces the
        // literal text null inside the quotes.
        if ( value == null ) {
            return null;
        }
        // Backslashes are doubled first so that the backslashes added by the later replacements
        // are not doubled again. For example, the input it's becomes it\'s, and a line break
        // becomes \n.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The static references are set before the layout is inflated, so other code can reach
        // this activity while onCreate is still running.
        currentActivity = this;
        instance = this;
        setContentView(LayoutRes.webviewactivity);

        LocaleManager.applySavedLocale(this);

        webFragment = new VideoRecordFragment();

        webView = findViewById(ResourceIds.webview_activity_webview);
        backButton = findViewById(ResourceIds.backbutton);
        closeButton = findViewById(ResourceIds.closebutton);
        titleView = findViewById(ResourceIds.header_title);
        headerContainer = findViewById(ResourceIds.headerLayout);
        webviewContainer = findViewById(ResourceIds.fragment_webview_container);

        // The chrome client and settings must be taken from the WebView before applyBundleSettings
        // runs, because the zoom extras write to webSettings.
        chromeClient = webView.getChromeWebview();
        webSettings = webView.getWebsettings();
        webView.setLongClickable(true);

        cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Third-party cookies are accepted for this WebView only, in addition to the process-wide
        // first-party cookie setting above.
        cookieManager.setAcceptThirdPartyCookies(webView, true);

        ProgressDialogManager.getInstance().setActivity(this);

        ProgressDialogManager.getInstance().hideDialogAsync();

        Bundle extras = getIntent().getExtras();

        if ( extras != null ) {
            applyBundleSettings(extras);
        } else {
            // Without extras there is no URL to load, so the activity is closed right after it is
            // created.
            closeActivity();
        }

    }

    private void onBackButtonClick(View v) {
        handleBackClick();
    }

    private void onCloseButtonClick(View v) {
        closeActivity();
    }

    private void hideHeader() {
        headerContainer.setVisibility(View.GONE);

        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) webviewContainer.getLayoutParams();

        // An anchor of 0 removes the BELOW rule. With the header gone, the container can then fill
        // the parent from the top.
        params.addRule(RelativeLayout.BELOW, 0);
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;

        webviewContainer.setLayoutParams(params);
    }

    private void showHeader() {

        headerContainer.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) webviewContainer.getLayoutParams();

        // Only the BELOW rule is restored here. The height set by an earlier hideHeader stays
        // MATCH_PARENT, which still fills the space under the header.
        params.addRule(
                RelativeLayout.BELOW,
                ResourceIds.headerLayout
        );

        webviewContainer.setLayoutParams(params);

    }
    public final void handleBackClick() {
        try {
            // The page's own handleBackClick() runs first. Native back navigation happens only
            // when the result is the JSON text "null", which is what the page yields when it
            // returns nothing. Any other returned value means the page dealt with the back action
            // itself.
            webView.evaluateJavascript("handleBackClick()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    if ( value.equalsIgnoreCase("null") ) {
                        // Steps back through the WebView history first, and closes the activity
                        // only when there is no earlier page.
                        if ( webView.canGoBack() ) {
                            webView.goBack();
                        } else {
                            closeActivity();
                        }
                    }
                }
            });
        } catch ( Exception e ) {

        }
    }


    /**
     * Clears the dialog and instance state, notifies the main shell page, destroys this activity's
     * WebView and finishes. Any exception is logged, and finish is skipped if the exception
     * happens before it.
     */
    public void closeActivity() {
        try {
            ProgressDialogManager.getInstance().hideDialogAsync();
            ProgressDialogManager2.getInstance().dialog = null;
            instance = null;

            ((BrowserShell) BrowserShell.getBorwserShellActivity()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ( (BrowserShell) BrowserShell.getBorwserShellActivity() ).getWebview().evaluateJavascript("onActivityWindowClose()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            if ( !value.equalsIgnoreCase("null") ) {
                                ( (BrowserShell) BrowserShell.getBorwserShellActivity() ).getWebview().loadUrl("javascript:onActivityWindowClose()");
                            }
                        }
                    });
                }
            });

            // This activity's own WebView is destroyed on the UI thread before the activity
            // finishes.
            CustomWebViewActivity ownWebView = findViewById(ResourceIds.webview_activity_webview);
            // The destroy is posted to the UI thread, while finish runs right away on the calling
            // thread.
            runOnUiThread(() -> ownWebView.destroy());
            finish();
        } catch ( Exception e ) {
            AppContext.getInstance().getLogger().log(TAG + " closeActivity " + e.getMessage());
        }
    }


    /**
     * Multiplies by the screen density and truncates toward zero. For example, at density 2.625,
     * 16 dp gives 42 px and 20 dp gives 52.5, which becomes 52. Returns 0 if the resources cannot
     * be read.
     */
    public final int dpToPx(int dp) {
        try {
            float density = getResources().getDisplayMetrics().density;
            return (int) (dp * density);
        } catch (Exception e) {

            e.getMessage();
            return 0;
        }
    }

    /**
     * Each key is optional, and a missing key keeps the field's current value. The orientation is
     * applied only after every key has been read, then the callback fires, the header is updated,
     * and the URL is loaded last. Any exception skips every later step inside the try; for
     * example, an "orientation" key holding null throws at the comparison, so the URL is never
     * loaded.
     */
    public void applyBundleSettings(Bundle extras) {

        if ( extras != null ) {

            try {

                if ( extras.containsKey("enablezoom") ) {
                    boolean enablezoom = extras.getBoolean("enablezoom");
                    webSettings.setSupportZoom(enablezoom);
                    webSettings.setBuiltInZoomControls(enablezoom);
                }

                if ( extras.containsKey("orientation") ) {
                    orientation = extras.getString("orientation");
                }

                if ( extras.containsKey("showbackbutton") ) {
                    showBackButton = extras.getBoolean("showbackbutton");
                }
                if ( extras.containsKey("title") ) {
                    title = extras.getString("title");
                }

                if ( extras.containsKey("togglescreencapture") ) {
                    boolean enablescreencapture = extras.getBoolean("togglescreencapture");
                    // The capture flag is passed on as the string "true" or "false" together with
                    // event id 14.
                    ScreenCaptureGuard.getInstance().applyScreenCaptureSetting(14, String.valueOf(enablescreencapture), this);
                }

                if ( extras.containsKey("showheader") ) {
                    boolean showheader = extras.getBoolean("showheader");
                    if ( showheader ) {
                        this.showHeaderOnUiThread();
                    } else {
                        hideHeaderOnUiThread();
                    }

                }

                if ( extras.containsKey("showprogressbar") ) {
                    boolean showprogressbar = extras.getBoolean("showprogressbar");
                    // Only a true value does anything. A false value does not hide a progress bar
                    // that is already showing.
                    if ( showprogressbar ) {
                        ProgressBarHelper progressBarHelper = new ProgressBarHelper(this);
                        progressBarHelper.showProgressBar("");
                    }
                }

                if ( extras.containsKey("removeorientation") ) {
                    removeOrientation = extras.getBoolean("removeorientation");
                } 

                // An orientation string matching none of the three values leaves the requested
                // orientation and the keep-screen-on flag unchanged.
                if ( orientation.equalsIgnoreCase("portrait") ) {

                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                } else if ( orientation.equalsIgnoreCase("landscape") ) {

                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                } else if ( orientation.equalsIgnoreCase("remove") ) {

                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                }

                if (callback != null ) {
                    callback.onReady();
                }

                updateHeader(showBackButton, title);

                String url = extras.getString("url");

                // A missing or empty "url" extra leaves the WebView without a page, and the
                // removeOrientation override below is then not applied either.
                if ( url != null && url.length() > 0 ) {

                    webView.loadUrl(url);

                    if ( removeOrientation ) {

                        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                    }

                }

            } catch ( Exception e ) {

                e.getMessage();

            }

        }

    }

    /**
     * Does not add or show the fragment. It only starts recording on the fragment object, with
     * results set to open automatically.
     */
    public void showWebFragment() {
        try {
            webFragment.autoOpenResult = true;
            webFragment.startRecording();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void hideWebFragment() {
        try {
            // Runs only when the fragment is attached and visible. Otherwise recording is not
            // stopped and nothing changes.
            if (webFragment.isAdded() && !webFragment.isHidden()) {

                webFragment.autoOpenResult = false;
                webFragment.stopRecording();

                getSupportFragmentManager()
                        .beginTransaction()
                        .hide(webFragment)
                        .commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideHeaderOnUiThread() {

        try {
            this.runOnUiThread(() -> hideHeader());
        } catch ( Exception e ) {

            e.printStackTrace();

        }

    }

    public void showHeaderOnUiThread() {

        try {
            this.runOnUiThread(() -> showHeader());
        } catch ( Exception e ) {

            e.printStackTrace();

        }

    }

    /**
     * Sends the file-system path resolved from the content URI to the page's
     * getRolePlayRecFileFromMobile. If the path is null, the page receives the string 'null'.
     */
    public void sendVideoToWeb(Uri uri) {
        try {

            String path = AppUtils.getRealPathFromUri(uri);

            System.out.println("Video Path = " + path);

            webView.loadUrl("javascript:getRolePlayRecFileFromMobile('" + escapeJs(path) + "')");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also re-attaches both click listeners on every call, replacing any set before. With the back
     * button shown, the close button is hidden and the title is indented 16 dp; otherwise only the
     * back button is hidden and the indent is 20 dp.
     */
    public final void updateHeader(boolean showBackButton, String title) {
        try {
            titleView.setText(title);
            LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();

            if (showBackButton) {
                backButton.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.GONE);
                titleParams.setMarginStart(dpToPx(16));
                // Width 0 with weight 1 makes the title take all the space left over in the header
                // row by the visible buttons.
                titleParams.width = 0;
                titleParams.weight = 1;
            } else {
                backButton.setVisibility(View.GONE);
                titleParams.setMarginStart(dpToPx(20));
                titleParams.width = 0;
                titleParams.weight = 1;
            }

            titleView.setLayoutParams(titleParams);

            // set listener
            backButton.setOnClickListener(this::onBackButtonClick);
            closeButton.setOnClickListener(this::onCloseButtonClick);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showWebFragmentWithDuration(int duration) {

        try {

            FragmentTransaction transaction;

            // Arguments can be set only on the first add. Later calls just show the fragment that
            // is already added, so a new duration passed then is ignored.
            if (!webFragment.isAdded()) {

                Bundle bundle = new Bundle();

                // The int duration is stored as a long under "duration".
                bundle.putLong("duration", duration);

                webFragment.setArguments(bundle);

                transaction = getSupportFragmentManager()
                        .beginTransaction()
                        .add(
                                ResourceIds.fragment_webview_container,
                                webFragment
                        )
                        .addToBackStack(null);

            } else {

                transaction = getSupportFragmentManager()
                        .beginTransaction()
                        .show(webFragment);

            }

            transaction.commit();

        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    /**
     * Runs on the UI thread, so any thread may call it. Id 3 changes orientation, id 4 turns zoom
     * on or off, and every other id is ignored. Exceptions are logged, not thrown.
     */
    public void handleEvents(int id, String data) {

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {

                    switch ( id ) {

                        case 3 : {
                            // These are substring tests checked one after another, so data
                            // containing several keywords keeps the last match. For example,
                            // "portrait-remove" ends in full-sensor rotation with the screen kept
                            // on. Null data throws and is logged.
                            if (data.contains("portrait")) {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            }

                            if (data.contains("landscape")) {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                            }

                            if (data.contains("remove")) {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            }

                            break;
                        }

                        case 4: {
                            // parseBoolean returns true only for "true" in any case. Any other
                            // text, or null, turns zoom and its built-in controls off.
                            webSettings.setSupportZoom(Boolean.parseBoolean(data));
                            webSettings.setBuiltInZoomControls(Boolean.parseBoolean(data));
                            break;
                        }

                        default : {

                        }

                    }


                } catch ( Exception e ) {

                    AppContext.getInstance().getLogger().log(TAG + "handleEvents" + e.getLocalizedMessage());

                }

            }
        });


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The configured URL is read for every result but used only by the crop branch, to choose
        // base64 delivery.
        String url = AppContext.getInstance().getConfig().getUrl();
        // Results first go to a pending file-chooser callback when one exists, and that callback
        // is then cleared so it is used once only. Without a callback, the resolved path goes to
        // the page's resultcallback. An empty result falls back to the camera image URI stored by
        // the picker dialog.
        if (requestCode == 18) {
            if (resultCode == RESULT_OK) {
                Uri result;
                if (data == null) {
                    result = MediaPickerDialog.cameraImageUri;
                } else {
                    result = data.getData();
                }
                if (result == null) {
                    result = MediaPickerDialog.cameraImageUri;
                }
                if (CustomWebViewActivity.fileUploadCallbacks != null) {

                    CustomWebViewActivity.fileUploadCallbacks.onReceiveValue(new Uri[]{result});
                    CustomWebViewActivity.fileUploadCallbacks = null;
                } else {

                    webView.loadUrl("javascript:resultcallback('" + escapeJs(AppUtils.getRealPathFromUri(result)) + "')");
                }
            }
            // Runs after the success path too, but the callback is non-null here only when it was
            // not delivered above. For example, a cancelled result with a pending chooser hands it
            // null, which the WebView needs in order to allow another chooser.
            if (CustomWebViewActivity.fileUploadCallbacks != null) {
                CustomWebViewActivity.fileUploadCallbacks.onReceiveValue(null);
                CustomWebViewActivity.fileUploadCallbacks = null;
                CustomWebViewActivity.fileUploadCallback = null;
            }
        } else if (requestCode == 13) {
            if (resultCode == Activity.RESULT_OK && data.getData() != null) {
                Uri result = data.getData();
                if (CustomWebViewActivity.fileUploadCallbacks != null) {
                    CustomWebViewActivity.fileUploadCallbacks.onReceiveValue(new Uri[]{result});
                    CustomWebViewActivity.fileUploadCallbacks = null;
                } else {
                    String fullPath = AppUtils.getRealPathFromUri(result);
                    webView.loadUrl("javascript:resultcallback('" + escapeJs(fullPath) + "')");
                }
            } else {
                if (CustomWebViewActivity.fileUploadCallbacks != null) {
                    CustomWebViewActivity.fileUploadCallbacks.onReceiveValue(null);
                    CustomWebViewActivity.fileUploadCallbacks = null;
                    CustomWebViewActivity.fileUploadCallback = null;
                }
            }
        } else if (requestCode == 16) {
            // Two result shapes are accepted. A "filepath" extra is turned into a content URI
            // through FileProvider, using the package name as authority; otherwise the returned
            // data URI is used. Both paths return early.
            if (resultCode == RESULT_OK && data.getExtras() != null && data.getExtras().getString("filepath") != null) {
                String extra = data.getExtras().getString("filepath");
                Uri mUri = FileProvider.getUriForFile(CoreApplication.getAppContext(), AppUtils.getAppPackageName(), new File(extra));
                if (CustomWebViewActivity.fileUploadCallbacks != null) {

                    CustomWebViewActivity.fileUploadCallbacks.onReceiveValue(new Uri[]{mUri});
                    CustomWebViewActivity.fileUploadCallbacks = null;
                } else {

                    webView.loadUrl("javascript:resultcallback('" + escapeJs(extra) + "')");
                }
                return;
            } else if (resultCode == RESULT_OK && data.getData() != null) {
                data.getData().toString();
                Uri filePath = Uri.parse(data.getData().toString());
                if (CustomWebViewActivity.fileUploadCallbacks != null) {

                    CustomWebViewActivity.fileUploadCallbacks.onReceiveValue(new Uri[]{filePath});
                    CustomWebViewActivity.fileUploadCallbacks = null;
                } else {

                    webView.loadUrl("javascript:resultcallback('" + escapeJs(AppUtils.getRealPathFromUri(filePath)) + "')");
                }
                return;
            } else {
                if (CustomWebViewActivity.fileUploadCallbacks != null) {
                    CustomWebViewActivity.fileUploadCallbacks.onReceiveValue(null);
                    CustomWebViewActivity.fileUploadCallbacks = null;
                    CustomWebViewActivity.fileUploadCallback = null;
                }
            }
        }

        if (requestCode == 17) {
            if (resultCode == RESULT_OK) {
                try {
                    // From Android Q onward, the returned URI goes straight to the chooser. On
                    // older versions it is resolved to a file path and wrapped through
                    // FileProvider. An exception falls through to the cancel handling below.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        String decodedVideoPath;
                        if (CustomWebViewActivity.fileUploadCallbacks != null) {

                            CustomWebViewActivity.fileUploadCallbacks.onReceiveValue(new Uri[]{data.getData()});
                            CustomWebViewActivity.fileUploadCallbacks = null;
                        } else {
                            decodedVideoPath = AppUtils.getRealPathFromUri(data.getData());
                            System.out.println("Video Path = " + decodedVideoPath);
                            webView.loadUrl("javascript:resultcallback('" + escapeJs(decodedVideoPath) + "')");
                        }
                        return;
                    } else {
                        String path = AppUtils.resolveFilePath(CoreApplication.getAppContext(), data.getData());
                        Uri mUri = FileProvider.getUriForFile(CoreApplication.getAppContext(), AppUtils.getAppPackageName(), new File(path));

                        if (CustomWebViewActivity.fileUploadCallbacks != null) {
                            CustomWebViewActivity.fileUploadCallbacks.onReceiveValue(new Uri[]{mUri});
                            CustomWebViewActivity.fileUploadCallbacks = null;
                        } else {

                            webView.loadUrl("javascript:resultcallback('" + escapeJs(path) + "')");
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (CustomWebViewActivity.fileUploadCallbacks != null) {
                CustomWebViewActivity.fileUploadCallbacks.onReceiveValue(null);
                CustomWebViewActivity.fileUploadCallbacks = null;
                CustomWebViewActivity.fileUploadCallback = null;
            }
        }

        // On success the resolved path goes to getRolePlayRecFileFromMobile. On cancel the same
        // function gets an empty string. Any other result code sends nothing.
        if (requestCode == 19) {
            if (resultCode == RESULT_OK) {
                try {
                    String path = AppUtils.getRealPathFromUri(data.getData());

                    System.out.println("Video Path = " + path);

                    webView.loadUrl("javascript:getRolePlayRecFileFromMobile('" + escapeJs(path) + "')");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                webView.loadUrl("javascript:getRolePlayRecFileFromMobile('" + "" + "')");
            }

        }
        // Speech recognition result
        if (requestCode == 1) {
            if (resultCode == RESULT_OK && requestCode == 1) {
                if (null != data) {
                    try {
                        ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                        Objects.requireNonNull(result);
                        // Only the first, and most likely, recognition result is passed to the
                        // page.
                        webView.loadUrl("javascript:resultcallback('" + escapeJs(result.get(0)) + "')");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (requestCode == 203) {
            // The crop result is read before the result code is checked. A successful crop sends
            // either the base64 image or the file path. An error or any other code sends
            // resultcallback an empty string, so the page always gets an answer.
            CropImage.ActivityResult result = data == null ? null : data.getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_RESULT);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUriContent();
                String path = resultUri.getPath();
                String action = "resultcallback";
                String fullPath = AppUtils.getRealPathFromUri(resultUri);
                // The mode is picked from the configured URL, not from the page that is currently
                // loaded.
                if (url.contains("base64=yes")) {
                    //qr code generate
                    String qrcodeImagebase64String = AppUtils.imageToBase64(fullPath);

                    webView.loadUrl("javascript:onClickQRCPostImage(" + "'" + escapeJs(qrcodeImagebase64String) + "')");

                } else {

                    webView.loadUrl("javascript:" + action + "(" + "'" + escapeJs(fullPath) + "')");

                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                result.getError();
                String action = "resultcallback";
                webView.loadUrl("javascript:" + action + "(" + "'" + "" + "')");
            } else {
                webView.loadUrl("javascript:resultcallback('')");
            }
        }

    }

    @Override
    public void onStart() {

        // The user agent is changed only when a current one exists and lacks the marker token. It
        // is done before super.onStart so the page's requests use it.
        String useragent = CustomWebView.getUserAgent(webSettings);
        if ( !StringUtils.isNullOrEmpty(useragent) ) {
            if ( !useragent.contains("tribytehttpmobileclient") ) { // set user agent
                CustomWebView.setUserAgent(webSettings);
            }
        }

        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * This activity's own WebView is destroyed, and instance is cleared in every case.
     */
    @Override
    public void onDestroy() {
        // Static references are cleared only while they still point at this activity, so another
        // instance that has already replaced them keeps its own.
        super.onDestroy();
        CustomWebViewActivity ownWebView = findViewById(ResourceIds.webview_activity_webview);
        if ( ownWebView != null ) {
            ProgressDialogManager.getInstance().hideDialogAsync();
            ownWebView.destroy();
        }
        if ( webView == ownWebView ) {
            webView = null;
        }
        if ( currentActivity == this ) {
            currentActivity = null;
        }
        instance = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // Sends the system back key through the same page-first logic as the header back button,
        // instead of closing the activity straight away.
        handleBackClick();
    }
}
