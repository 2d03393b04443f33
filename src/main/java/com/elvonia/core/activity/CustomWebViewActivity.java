/*
 * A WebView subclass, not an activity, that configures itself on construction: it installs its own
 * page client and chrome client, enables JavaScript, DOM storage, multiple windows and file and
 * content access, sets the user agent, and exposes two JavaScript bridges named "WebView" and
 * "Platform". The page client blocks navigation to domains that are not whitelisted, shows a
 * loading dialog while a followed link loads, and on a load error blanks the page and offers Retry
 * or Cancel. The chrome client logs console messages, places HTML5 fullscreen video in a container
 * over the current activity's window, and sends file-chooser requests to a media picker dialog,
 * keeping the callback in a static field.
 */
package com.elvonia.core.activity;

import app.web.WebViewBridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import app.core.AppContext;

import com.elvonia.core.CoreApplication;
import com.elvonia.core.webshell.CustomWebView;
import com.elvonia.core.webshell.IJavascript;

import app.dialog.MediaPickerDialog;
import app.dialog.ProgressDialogManager;
import logging.ConsoleLogger;
import app.ids.DrawableRes;
import app.ids.StyleRes;
import app.screen.AppUtils;

public class CustomWebViewActivity extends WebView {

    private WebChromeClient webChromeClient;
    private WebViewClient webViewClient;
    /**
     * Set to this view in initWebView; the inner clients use it as the view they act on.
     */
    WebView webView;
    WebSettings webSettings;
    private FrameLayout fullscreenContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Non-null while a fullscreen custom view is showing; onShowCustomView declines any second
     * request while it is set.
     */
    View customView = null;
    public static ValueCallback<Uri> fileUploadCallback;
    /**
     * Static, so it is shared by every instance and outlives any single view; onShowFileChooser
     * stores the latest callback here, replacing any earlier one.
     */
    public static ValueCallback<Uri[]> fileUploadCallbacks;

    public CustomWebViewActivity(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView(context);
    }

    /**
     * Called from the constructor; the null checks mean a second call keeps the clients already
     * installed and only reapplies the settings and bridges.
     */
    @SuppressLint("NewApi")
    public final void initWebView(Context context) {
        webView = this;
        if (webViewClient == null) {
            webViewClient = new CustomWebViewClient();
            webView.setWebViewClient(webViewClient);
        }
        if (webChromeClient == null) {
            webChromeClient = new CustomWebChromeClient(context);
            webView.setWebChromeClient(webChromeClient);
        }
        //set the web settings
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        AppUtils.getVersionName(CoreApplication.getAppContext());
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLightTouchEnabled(false);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        CustomWebView.setUserAgent(webSettings);
        // Every page loaded in this view can call the annotated methods of these two objects
        // through the global names WebView and Platform.
        webView.addJavascriptInterface(new WebViewBridge(context), "WebView");
        webView.addJavascriptInterface(new IJavascript(context), "Platform");
    }

    public WebChromeClient getChromeWebview() {
        return webChromeClient;
    }

    public WebSettings getWebsettings() {
        return webSettings;
    }

    private class CustomWebViewClient extends WebViewClient {
        /**
         * False from the moment a whitelisted link is followed until its content is first
         * committed.
         */
        private boolean mainFrameLoading = true;
        /**
         * When true, the next commit leaves the loading dialog up and only clears the flag.
         */
        private boolean skipNextCommit = false;

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);

            // onPageCommitVisible fires when the new page first paints, earlier than
            // onPageFinished, so the dialog shown in shouldOverrideUrlLoading disappears as soon
            // as content is visible.
            if (!skipNextCommit) {
                mainFrameLoading = true;
                ProgressDialogManager.getInstance().hideDialogAsync();
            } else {
                skipNextCommit = false;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // loadUrl calls made from code never pass through shouldOverrideUrlLoading, so each
            // page start is checked against the whitelist again; only allowed URLs reach super.
            if (CustomWebView.isDomainWhitelisted(url)) {
                super.onPageStarted(view, url, favicon);
            } else {
                // a load that shouldOverrideUrlLoading did not see, such as a form post
                view.stopLoading();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            AppContext.getInstance().getLogger().log("Url Loaded - " + failingUrl);
            ProgressDialogManager.getInstance().hideDialogAsync();
            showBlankPage(view);
            String internetapierror = "Internet Not Available..";
            showErrorDialog("Alert", internetapierror, failingUrl);
        }

        private void showBlankPage(WebView view) {
            String summary = "<html></html>";
            view.loadData(summary, "text/html", null);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webview, String url) {
            // Returning true cancels a non-whitelisted navigation with no message; for allowed
            // URLs the super call returns false so the WebView loads the link itself.
            if (!CustomWebView.isDomainWhitelisted(url)) {
                return true;
            }
            mainFrameLoading = false;
            // This dialog is hidden again by onPageCommitVisible or onReceivedError.
            ProgressDialogManager.getInstance().showDialogAsync("Loading...");
            return super.shouldOverrideUrlLoading(webview, url);
        }

        /**
         * Shown on WebViewActivity's current activity and returns silently when there is none; it
         * cannot be dismissed without a choice, and any exception while building or showing it is
         * printed and dropped.
         */
        public void showErrorDialog(String title, String message, final String url) {
            try {
                if (WebViewActivity.getCurrentActivity() == null) {
                    return;
                }
                AlertDialog.Builder dialog = new AlertDialog.Builder(WebViewActivity.getCurrentActivity(), StyleRes.AlertAppTheme);
                dialog.setTitle(title)
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Reloads the failing URL in this view, so it goes through the
                                // whitelist check in onPageStarted again.
                                loadUrl(url);
                            }
                        });
                String cancl = "Cancel";
                dialog.setNegativeButton(cancl, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // The current activity is read again at click time because it may have
                        // changed since the dialog was shown.
                        if (WebViewActivity.getCurrentActivity() != null) {
                            ((WebViewActivity) WebViewActivity.getCurrentActivity()).closeActivity();
                        }
                    }
                });
                dialog.setIcon(DrawableRes.alert);
                dialog.show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private class CustomWebChromeClient extends WebChromeClient {
        private Context context;

        public CustomWebChromeClient(Context context) {
            this.context = context;
        }

        public View getVideoLoadingProgressView() {
            return super.getVideoLoadingProgressView();
        }

        /**
         * Returning false lets the WebView also apply its default handling of the message.
         */
        public boolean onConsoleMessage(ConsoleMessage cmsg) {
            ConsoleLogger.log(cmsg);
            return false;
        }

        @Override
        public void onHideCustomView() {
            try {
                if (fullscreenContainer != null) {
                    ((FrameLayout) ((Activity) context).getWindow().getDecorView())
                            .removeView(fullscreenContainer);
                    fullscreenContainer = null;
                }
                customView = null;
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }
                ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Returning false leaves the alert to the WebView's default dialog.
            return false;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            try {
                if (customView != null) {
                    // The new request is declined by reporting its view as hidden at once.
                    callback.onCustomViewHidden();
                    return;
                }
                customView = view;
                customViewCallback = callback;
                fullscreenContainer = new FrameLayout(webView.getContext());
                fullscreenContainer.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                fullscreenContainer.addView(customView);
                FrameLayout decorView = (FrameLayout) WebViewActivity.getCurrentActivity().getWindow().getDecorView();
                decorView.addView(fullscreenContainer);
                // Hides the status and navigation bars; sticky immersive mode shows them only
                // briefly when the user swipes from an edge.
                WebViewActivity.getCurrentActivity().getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            } catch (Exception e) {
                // On any failure the partial setup is undone and the callback is told the view is
                // hidden, so the page does not stay in a fullscreen state with nothing shown.
                e.getMessage();
                if (fullscreenContainer != null) {
                    fullscreenContainer.removeView(view);
                    fullscreenContainer = null;
                }
                customView = null;
                customViewCallback = null;
                callback.onCustomViewHidden();
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true below tells the WebView the app will deliver the chosen files through
            // this callback.
            CustomWebViewActivity.fileUploadCallbacks = filePathCallback;
            try {
                String fileselectionTxt = "assignmentfiletype";
                // The stored value under "assignmentfiletype" is passed to the picker as the file
                // type it offers.
                String fileType = AppContext.getInstance().getStorage().getString(fileselectionTxt);
                MediaPickerDialog mediaPickerDialog = new MediaPickerDialog(context, fileType);
                mediaPickerDialog.show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return true;
        }
    }

}
