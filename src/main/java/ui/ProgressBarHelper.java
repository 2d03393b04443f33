package ui;

import android.app.Activity;

import com.elvonia.core.activity.WebViewActivity;

import app.dialog.ProgressDialogManager;

/**
 * Shows the loading dialog over a WebViewActivity; CustomWebViewActivity hides it when its page shows.
 */
public class ProgressBarHelper {
    public Activity activity;

    public ProgressBarHelper(Activity activity) {
        this.activity = activity;
    }

    public void showProgressBar(String message) {
        ProgressDialogManager.getInstance().setActivity((WebViewActivity) activity);
        ProgressDialogManager.getInstance().showDialogAsync(message);
    }
}
