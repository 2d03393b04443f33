/*
 * Shows a full-screen, non-cancelable sync dialog with an animated GIF and a count of items
 * SyncService has processed, refreshed every five seconds. The refresh is scheduled from the
 * constructor, and each run reposts itself only if the dialog is showing at that moment. The
 * continue button, visible from the start, dismisses the dialog, passes 5000 to
 * SyncService.setSleepInterval, marks GroupSyncManager as suppressed and cancels the refresh.
 * dismissAfterDelay offers a timed close instead.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.AppContext;

import com.bumptech.glide.Glide;
import com.elvonia.core.CoreApplication;

import app.ids.DrawableRes;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringRes;
import app.ids.StyleRes;
import app.screen.LocaleManager;
import app.sync3.SyncService;

public class SyncProgressDialog extends Dialog {

    public static final String TAG = LoadingDialog.class.getSimpleName();

    public final Context context;

    public final SyncType syncType;

    public TextView statusText;

    public TextView completeCountText;

    public Handler handler = null;

    public Runnable updateTask;

    public int count = 0;

    public int pendingCount = 0;

    /**
     * Lets the anonymous listener and Runnable reach the dialog, where this would mean the inner
     * object.
     */
    final public SyncProgressDialog self = this;

    public enum SyncType {
        GROUP_SYNC,
        CONTENT_SYNC
    }

    public SyncProgressDialog(Context context, SyncType syncType) {
        super(context, StyleRes.Theme_AppCompat_Light_NoActionBar);
        this.context = context;
        this.syncType = syncType;
        initView();
    }

    public final int fetchSyncCount() {
        return SyncService.getInstance().getProcessedCount();
    }

    public final void initView() {
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(LayoutRes.group_sync_progress_layout);

            // force apply saved locale
            LocaleManager.applySavedLocale(CoreApplication.getCurrentActivity());

            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            setCancelable(false);

            ImageView dialogImageView = findViewById(ResourceIds.group_sync_dialog_image_view);
            statusText = findViewById(ResourceIds.getting_ready_text);
            TextView continueButton = findViewById(ResourceIds.continue_btn);
            completeCountText = findViewById(ResourceIds.sync_complete_count);
            continueButton.setVisibility(View.VISIBLE);

            // Both sync types set the same text and start the same updates; only a null syncType
            // skips them, leaving the layout's text and no count refresh.
            if (syncType == SyncType.GROUP_SYNC) {
                statusText.setText(StringRes.getting_ready);
                startProgressUpdates();
            }

            if (syncType == SyncType.CONTENT_SYNC) {
                statusText.setText(StringRes.getting_ready);
                startProgressUpdates();
            }

            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    self.dismiss();

                    SyncService.getInstance().setSleepInterval(5 * 1000);

                    GroupSyncManager.getInstance().setSuppressed(true);

                    if (handler!=null && updateTask!=null) {
                        handler.removeCallbacks(updateTask);
                    }
                }
            });

            // Runs after the listener is attached, so an exception in an earlier step also leaves
            // the GIF unloaded.
            Glide.with(context).asGif().load(DrawableRes.group_sync_progress).into(dialogImageView);

        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(TAG + " init " + e.getMessage());
        }

    }

    /**
     * Clears the status text at once and dismisses two seconds later on the main thread; call it
     * from the UI thread because it touches statusText directly.
     */
    public void dismissAfterDelay() {
        statusText.setText("");
        new Handler(Looper.getMainLooper()).postDelayed(self::dismiss, 2000);
    }
    // periodically refresh the count of synced items while the dialog is showing
    public final void startProgressUpdates() {

        handler = new Handler(Looper.getMainLooper());

        updateTask = new Runnable() {
            @Override
            public void run() {
                // If completeCountText is null the run neither updates nor reposts, ending the
                // chain.
                if (completeCountText != null) {

                    String completionText = context.getResources().getString(StringRes.course_materials_updated);

                    count = fetchSyncCount();

                    // With 12 processed items the text is "12", two spaces, then the
                    // course_materials_updated string.
                    completeCountText.setText(count + "  " + completionText);
                    completeCountText.invalidate();

                    // The chain stops at the first run that finds the dialog not showing, and
                    // nothing restarts it, so a dialog first shown more than five seconds after
                    // construction gets that one update and no more.
                    if(self.isShowing()) {
                        handler.postDelayed(this, 5 * 1000);
                    }
                }
            }
        };

        // The first update waits five seconds, so the count label keeps its layout text until
        // then.
        handler.postDelayed(updateTask, 5 * 1000);
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        // Cancels pending updates when a listener is registered, not when the dialog is later
        // dismissed; registering a listener on a showing dialog therefore stops its count refresh.
        if (handler!=null && updateTask!=null) {
            handler.removeCallbacks(updateTask);
        }
        super.setOnDismissListener(listener);
    }

}
