/*
 * Shows a full-screen, non-cancelable dialog with an animated GIF, a localized getting-ready
 * message and a running count of synced items from GroupSyncManager. Building the dialog sets up
 * the views and at once queues a main-thread Runnable that rewrites the count every three seconds.
 * show() restarts that chain and onStop() removes it. The continue button dismisses the dialog,
 * marks GroupSyncManager as suppressed and stops the updates. showContinueButton() only makes that
 * button visible.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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

import org.json.JSONException;
import org.json.JSONObject;

import app.localization.LocalizationStore;

import app.ids.DrawableRes;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringRes;
import app.ids.StyleRes;
import app.screen.LocaleManager;

public class BackgroundSyncDialog extends Dialog {

    /**
     * Takes LoadingDialog's simple name, so log lines from this class carry that tag.
     */
    public static final String TAG = LoadingDialog.class.getSimpleName();

    public Context context;

    /**
     * Points at this dialog so the anonymous click listener, where this would mean the listener,
     * can dismiss it.
     */
    public Dialog dialog;

    public TextView completeCountText;

    public TextView continueButton;

    public Handler handler;

    public Runnable updateTask;

    /**
     * initView runs inside the constructor, so the count refresh is already queued before show()
     * is called.
     */
    public BackgroundSyncDialog(Context context) {
        super(context, StyleRes.Theme_AppCompat_Light_NoActionBar);
        this.context = context;
        this.dialog = this;
        initView();
    }

    public final String getLanguage() {
        return AppContext.getInstance().getPreferences().getString("lang");
    }

    /**
     * Reads the text at localized_text.getting_ready.<lang> in the localization JSON; e.g. lang
     * "fr" with {"getting_ready":{"fr":...}} returns the fr text. A missing getting_ready key, a
     * missing language entry, or a JSONException (including a missing localized_text object) all
     * fall through to the getting_ready string resource.
     */
    public final String getLocalizedGettingReady() {
        String getting_ready = "";
        try {
            String strJSONObject = (LocalizationStore.getInstance().getJson());
            JSONObject jsonObject = new JSONObject(strJSONObject);
            JSONObject messageLocalizedJsonObject = jsonObject.getJSONObject("localized_text");
            if (messageLocalizedJsonObject.has("getting_ready")) {
                String lang = getLanguage();
                JSONObject questionsJsonObject = messageLocalizedJsonObject.getJSONObject("getting_ready");
                if (questionsJsonObject.has(lang)) {
                    getting_ready = questionsJsonObject.getString(lang);
                    return getting_ready;
                }
            }
        } catch (JSONException e) {
            AppContext.getInstance().getLogger().log(TAG + " getLocalizedText " + e.getMessage());
        }
        return context.getResources().getString(StringRes.getting_ready);
    }

    public final void initView() {
        // Any exception here is logged and the remaining steps are skipped, so a failure before
        // startProgressUpdates leaves handler null, and the null checks in show, onStop and the
        // click listener then do nothing.
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(LayoutRes.group_sync_progress_layout);

            // force apply saved locale
            LocaleManager.applySavedLocale(CoreApplication.getCurrentActivity());

            // Stretches the window to fill the screen in both directions.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            ImageView dialogImageView = findViewById(ResourceIds.group_sync_dialog_image_view);
            TextView statusText = findViewById(ResourceIds.getting_ready_text);
            TextView run_in_background_text = findViewById(ResourceIds.run_in_background);
            completeCountText = findViewById(ResourceIds.sync_complete_count);
            continueButton = findViewById(ResourceIds.continue_btn);

            Glide.with(context).asGif().load(DrawableRes.group_sync_progress).into(dialogImageView);

            statusText.setText(getLocalizedGettingReady());

            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing also triggers onStop, which removes the refresh; the explicit
                    // removal below acts on the same chain.
                    dialog.dismiss();
                    GroupSyncManager.getInstance().setSuppressed(true);

                    if (handler!=null && updateTask!=null) {
                        handler.removeCallbacks(updateTask);
                    }
                }
            });

            // Back press and outside touches do not close the dialog, leaving the continue button
            // as the way out.
            setCancelable(false);

            startProgressUpdates();

        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(TAG + " init " + e.getMessage());
        }

    }

    /**
     * If initView failed before the button was found, the resulting exception is printed and
     * ignored.
     */
    public void showContinueButton() {
        try {
            continueButton.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // refresh the count of synced items every few seconds
    public final void startProgressUpdates() {

        // Binding the handler to the main looper keeps the TextView updates on the UI thread,
        // whichever thread calls this.
        handler = new Handler(Looper.getMainLooper());

        // This chain is removed when the dialog stops and ends once the owning activity is
        // destroyed.
        updateTask = new Runnable() {
            @Override
            public void run() {
                // Returning without reposting ends the chain; only show() can start it again.
                if (context instanceof Activity && ((Activity) context).isDestroyed()) {
                    return;
                }
                // With a total count of 42 this shows "Item synced so far:42"; the next run comes
                // 3000 ms later.
                completeCountText.setText("Item synced so far:" + String.valueOf(GroupSyncManager.getInstance().getTotalCount()));
                handler.postDelayed(this, 3000);
            }
        };

        // The first update runs as soon as the main thread reaches it, not after the 3000 ms
        // delay.
        handler.post(updateTask);
    }

    @Override
    public void show() {
        super.show();
        // Removing before posting keeps a single chain running: the run queued by the constructor,
        // or none after onStop, is replaced by one immediate run.
        if (handler != null && updateTask != null) {
            handler.removeCallbacks(updateTask);
            handler.post(updateTask);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping cancels only the queued run; a later show() posts a new one.
        if (handler != null && updateTask != null) {
            handler.removeCallbacks(updateTask);
        }
    }
}
