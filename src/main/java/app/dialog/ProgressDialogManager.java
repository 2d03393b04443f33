/*
 * Keeps one process-wide progress dialog tied to a WebViewActivity and shows or hides it on that
 * activity's UI thread. setActivity must come first: showDialogAsync posts through the stored
 * activity, and hideDialogAsync does nothing without one. On first show the dialog is built lazily
 * as either a GIF LoadingDialog or a ProgressDialog. Later shows reuse it, and resetDialog
 * discards it so the next show builds a fresh one against the current activity.
 */
package app.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import app.core.AppContext;

import com.elvonia.core.CoreApplication;
import com.elvonia.core.activity.WebViewActivity;

import app.ids.StyleRes;

public class ProgressDialogManager {
    public static ProgressDialogManager instance = null;

    public Dialog dialog;
    public WebViewActivity activity;

    /**
     * Double-checked creation under the class lock yields one shared manager.
     */
    public static ProgressDialogManager getInstance() {
        if (instance == null) {
            synchronized (ProgressDialogManager.class) {
                if (instance == null) {
                    instance = new ProgressDialogManager();
                }
            }
        }
        return instance;
    }

    private void hideDialog() {
        try {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log("hideDialog " + e.getMessage());
        }
    }

    public void hideDialogAsync() {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> ProgressDialogManager.this.hideDialog());
    }

    /**
     * Must run on the UI thread, which showDialogAsync ensures. Showing a dialog that is already
     * showing only refreshes the message, and only a ProgressDialog takes it; a LoadingDialog
     * keeps no later message.
     */
    private void showDialog(String message) {
        try {
            // The dialog kind is fixed at creation: a LoadingDialog when getLoaderGif() is
            // non-zero, otherwise a ProgressDialog. It is reused until resetDialog.
            if (dialog == null) {
                dialog = (CoreApplication.getLoaderGif() != 0)
                        ? createDialog(activity, CoreApplication.getLoaderGif())
                        : createProgressDialog(activity, message);
            }

            if (dialog instanceof ProgressDialog) {
                ((ProgressDialog) dialog).setMessage(message);
            }

            if (!dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(e.getMessage());
        }
    }

    public Dialog createDialog(Context context, int loaderGif) {
        return new LoadingDialog(context, loaderGif);
    }

    public Dialog createProgressDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context, StyleRes.MyTheme);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Runs on the calling thread. Clearing the field matters when setActivity changes: an existing
     * dialog stays bound to the old activity until this is called.
     */
    public void resetDialog() {
        try {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            dialog = null;
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log("reset " + e.getMessage());
        }
    }

    public void setActivity(WebViewActivity activity) {
        this.activity = activity;
    }

    public void showDialogAsync(String message) {
        activity.runOnUiThread(() -> showDialog(message));
    }
}
