package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ImageView;

import app.core.AppContext;

import com.bumptech.glide.Glide;
import com.elvonia.core.CoreApplication;

import app.ids.DrawableRes;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.screen.LocaleManager;

/**
 * Non-cancelable translucent dialog showing an animated GIF; only the caller's dismiss() closes
 * it.
 */
public class LoadingDialog extends Dialog {
    // -------------------------------------------------------------------------
    //  Logging
    // -------------------------------------------------------------------------
    public static final String TAG = LoadingDialog.class.getSimpleName();

    // -------------------------------------------------------------------------
    //  State
    // -------------------------------------------------------------------------

    /** Hosting context. */
    public Context context;

    /** Resource ID of the GIF animation to display. */
    public final int gifResId;

    // -------------------------------------------------------------------------
    //  Construction
    // -------------------------------------------------------------------------

    /**
     * Creates a {@code LoadingDialog} backed by a {@code Translucent.NoTitleBar}
     * theme so it floats above the page without a title bar.
     *
     * @param context  the hosting context
     * @param gifResId resource ID of the GIF to animate
     */
    public LoadingDialog(Context context, int gifResId) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        this.gifResId = gifResId;
        init();
    }

    // -------------------------------------------------------------------------
    //  Initialisation
    // -------------------------------------------------------------------------

    /**
     * Inflates the progress-dialog layout, sets the window background,
     * loads the GIF via Glide, and makes the dialog non-cancelable from
     * back-press or outside-touch.
     */
    public final void init() {
        try {
            setContentView(LayoutRes.progress_dialog_layout);
            LocaleManager.applySavedLocale(CoreApplication.getCurrentActivity());

            Window window = getWindow();
            // Transparent background, then the loading background drawable
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // This call replaces the transparent drawable set just above, so
            // loading_dialog_background is what shows.
            window.setBackgroundDrawableResource(DrawableRes.loading_dialog_background);

            ImageView imageView = findViewById(ResourceIds.progress_dialog_layout_gifview);
            Glide.with(context)
                    .asGif()
                    .load(gifResId)
                    .into(imageView);

            // Prevent dismissal by back button or outside touch
            setCancelable(false);
        } catch (Exception e) {
            // A failure before setCancelable(false) leaves the dialog cancelable and possibly
            // without its animation.
            AppContext.getInstance().getLogger().log(TAG + " init " + e.getMessage());
        }
    }
}
