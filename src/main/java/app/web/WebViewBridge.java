package app.web;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.elvonia.core.activity.WebViewActivity;

import app.dialog.ProgressDialogManager2;

/**
 * The page's "WebView" object in WebViewActivity: the window's header, orientation, zoom, video
 * recording and closing.
 */
public class WebViewBridge {
    public Context context;

    public WebViewBridge(Context context) {
        this.context = context;
    }

    public static WebViewActivity activity() {
        return (WebViewActivity) WebViewActivity.getCurrentActivity();
    }

    @JavascriptInterface
    public void showProgressBar(String message) {
        ProgressDialogManager2.getInstance().setActivity(activity());
        ProgressDialogManager2.getInstance().showOnUiThread(message);
    }

    @JavascriptInterface
    public void closeProgressBar() {
        ProgressDialogManager2.getInstance().dismissOnUiThread();
    }

    @JavascriptInterface
    public void finishActivity() {
        activity().closeActivity();
    }

    @JavascriptInterface
    public void enableZoom(boolean toggle) {
        activity().handleEvents(4, String.valueOf(toggle));
    }

    @JavascriptInterface
    public void setDeviceOrientation(String orientation) {
        activity().handleEvents(3, orientation);
    }

    @JavascriptInterface
    public void showCustomWebviewHeader(boolean toggle) {
        if (toggle) {
            activity().showHeaderOnUiThread();
        } else {
            activity().hideHeaderOnUiThread();
        }
    }

    /**
     * Opens the camera over the page and records at most the given seconds; the video reaches the
     * page's getRolePlayRecFileFromMobile.
     */
    @JavascriptInterface
    public void startVideoRecording(int duration) {
        activity().runOnUiThread(() -> activity().showWebFragmentWithDuration(duration));
    }

    @JavascriptInterface
    public void recordVideo() {
        activity().runOnUiThread(() -> activity().showWebFragment());
    }

    @JavascriptInterface
    public void stopVideoRecording() {
        activity().runOnUiThread(() -> activity().hideWebFragment());
    }
}
