package com.elvonia.core.webshell;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;
import java.util.function.Consumer;

import app.config.AppConfig;
import app.config.AppConstants;
import app.config.StringUtils;
import app.dialog.MediaPickerDialog;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.screen.AppUtils;
import app.screen.AudioRecorderDialog;

import com.elvonia.core.activity.WebViewActivity;

/**
 * The base activity of the app: a FrameLayout holding the main CustomWebView, the start page
 * loaded from the local server, Back driving the page's history, and the results of the
 * WebView's file chooser handed back to the page.
 */
public abstract class BrowserShell extends AppCompatActivity {
    public static final String AUDIO_DIALOG_TAG = "AudioRecorderDialog";

    public static Activity browserShellActivity;

    protected CustomWebView webview;

    public boolean customHistoryBack = false;

    public Consumer<Configuration> onRotateListner;

    public static Activity getBorwserShellActivity() {
        return browserShellActivity;
    }

    public CustomWebView getWebview() {
        return webview;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        browserShellActivity = this;
        try {
            // The activity reads settings before AppController.initialize runs; load keeps the first read.
            AppConfig.getInstance().load(getAssets().open("config.txt"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        setContentView(LayoutRes.browser_shell);
        webview = (CustomWebView) findViewById(ResourceIds.webview);
        if (this instanceof WebviewLoadCallback) {
            webview.setLoadCallback((WebviewLoadCallback) this);
        }
    }

    /**
     * The start page of the web UI on the app's local server, with the configured url params.
     */
    public String getDefaultURL(String urlParams) {
        String url = AppConstants.BaseUrls.getUrl() + "/index.html";
        if (!StringUtils.isEmpty(urlParams)) {
            url += (urlParams.startsWith("?") ? "" : "?") + urlParams;
        }
        return url;
    }

    public void loadUrl() {
        loadErrorURL(getDefaultURL(AppUtils.getUrlParams()));
    }

    public void loadDefaultUrl(String urlParams) {
        loadErrorURL(getDefaultURL(StringUtils.isEmpty(urlParams) ? AppUtils.getUrlParams() : urlParams));
    }

    public void loadErrorURL(final String url) {
        runOnUiThread(() -> webview.loadUrl(url));
    }

    public void setCustomHistoryBack(boolean customHistoryBack) {
        this.customHistoryBack = customHistoryBack;
    }

    /**
     * 4: the app's caches were invalidated, so the WebView's cache goes too.
     */
    public void handleEvents(int id, Object data) {
        if (id == 4 && webview != null) {
            webview.clearCache(true);
        }
    }

    public void setOnRotateListner(Consumer<Configuration> listener) {
        onRotateListner = listener;
    }

    /**
     * Shows the audio recorder recording into the given path, or, when it is showing, closes it
     * and hands the recorded file to the page.
     */
    public void toggleAudioManager(String tag) {
        Fragment shown = getFragmentManager().findFragmentByTag(AUDIO_DIALOG_TAG);
        if (shown != null) {
            ((DialogFragment) shown).dismissAllowingStateLoss();
            String path = ((AudioRecorderDialog) shown).filePath;
            if (path != null && new File(path).exists()) {
                webview.loadUrl("javascript:resultcallback('" + WebViewActivity.escapeJs(path) + "')");
            }
        } else if (!"Remove_Dialog_Box".equals(tag)) {
            AudioRecorderDialog dialog = new AudioRecorderDialog();
            Bundle args = new Bundle();
            if (!StringUtils.isEmpty(tag)) {
                args.putString("filePath", tag);
            }
            dialog.setArguments(args);
            dialog.show(getFragmentManager(), AUDIO_DIALOG_TAG);
        }
    }

    @Override
    public void onBackPressed() {
        if (customHistoryBack && webview != null && webview.canGoBack()) {
            webview.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (onRotateListner != null) {
            onRotateListner.accept(newConfig);
        }
    }

    /**
     * 13 file, 16 recorder (a "filepath" extra), 17 video, 18 camera or gallery: the result goes
     * to the page's pending file input, else to its resultcallback.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 13 && requestCode != 16 && requestCode != 17 && requestCode != 18) {
            return;
        }
        Uri result = null;
        String filePath = data == null ? null : data.getStringExtra("filepath");
        if (resultCode == RESULT_OK) {
            if (filePath != null) {
                result = Uri.fromFile(new File(filePath));
            } else if (data != null && data.getData() != null) {
                result = data.getData();
            } else if (requestCode == 18) {
                result = MediaPickerDialog.cameraImageUri;
            }
        }
        if (CustomWebView.mUploadMessageArray != null) {
            CustomWebView.mUploadMessageArray.onReceiveValue(result == null ? null : new Uri[]{result});
            CustomWebView.mUploadMessageArray = null;
        } else if (CustomWebView.mUploadMessage != null) {
            CustomWebView.mUploadMessage.onReceiveValue(result);
            CustomWebView.mUploadMessage = null;
        } else if (result != null) {
            String path = filePath != null ? filePath : AppUtils.getRealPathFromUri(result);
            webview.loadUrl("javascript:resultcallback('" + WebViewActivity.escapeJs(path) + "')");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (browserShellActivity == this) {
            browserShellActivity = null;
        }
    }
}
