/*
 * Manages a single loading dialog for the whole process. Callers set an activity, and optionally a
 * theme, then request show or dismiss; both requests are posted to that activity's UI thread. The
 * dialog is created lazily on the first show and reused afterwards, so later changes to the
 * activity or theme do not replace it. A nonzero theme produces a LoadingDialog, and zero produces
 * a non-cancelable ProgressDialog that shows the message.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import app.core.AppContext;

import app.ids.StyleRes;

public class ProgressDialogManager2 {

    public Activity activity;
    public Dialog dialog;
    public int theme;

    public static ProgressDialogManager2 instance;

    /**
     * Double-checked lazy creation, where the class lock is taken only while no instance exists
     * yet.
     */
    public static ProgressDialogManager2 getInstance() {
        if(instance == null) {
            synchronized (ProgressDialogManager2.class) {
                if(instance == null) {
                    instance = new ProgressDialogManager2();
                }
            }
        }
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    public void showOnUiThread(final String message) {
        // setActivity must have been called first, because with no activity this call throws
        // before anything is posted.
        activity.runOnUiThread(() -> showDialog(message));
    }

    public void dismissOnUiThread() {
        activity.runOnUiThread(this::hideDialog);
    }

    private void showDialog(String message) {
        try {
            if(dialog == null) {
                if (theme != 0) {
                    this.dialog = createThemedDialog(activity, theme);
                } else{
                    this.dialog = createProgressDialog(activity, message);
                }
            }

            // Only a ProgressDialog takes the message on later shows. A themed LoadingDialog is
            // built without a message and keeps none.
            if(dialog instanceof ProgressDialog) {
                ((ProgressDialog) dialog).setMessage(message);
            }

            if (!this.dialog.isShowing()) {
                this.dialog.show();
            }
        } catch (Exception e) {
            // Any failure while creating or showing the dialog is logged and swallowed, so the
            // caller never sees it.
            AppContext.instance().getLogger().error(e.getMessage());
        }
    }

    private void hideDialog() {
        try {
            if(this.dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        } catch (Exception e) {
            AppContext.instance().getLogger().error("hideDialog " + e.getMessage());
        }
    }

    public Dialog createThemedDialog(Context context, int theme) {
        return new LoadingDialog(context, theme);
    }

    public Dialog createProgressDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context, StyleRes.MyTheme);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        return dialog;
    }

}
