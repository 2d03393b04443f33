package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.core.AppContext;

import com.bumptech.glide.Glide;
import com.elvonia.core.CoreApplication;

import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.screen.LocaleManager;

/**
 * Non-cancelable translucent dialog that shows a skeleton GIF at a caller-given pixel size; only
 * the caller's dismiss() closes it.
 */
public class SkeletonDialog extends Dialog {
    // -------------------------------------------------------------------------
    //  Logging
    // -------------------------------------------------------------------------
    public static final String TAG = SkeletonDialog.class.getSimpleName();

    // -------------------------------------------------------------------------
    //  State
    // -------------------------------------------------------------------------

    /** Hosting context. */
    public Context context;

    /** Resource ID of the GIF to animate. */
    public final int gifResId;

    /** Target display width in pixels. */
    public int width;

    /** Target display height in pixels. */
    public int height;

    // -------------------------------------------------------------------------
    //  Construction
    // -------------------------------------------------------------------------

    /**
     * Creates a {@code SkeletonDialog} with a fully fullscreen translucent
     * theme and explicit dimensions for the GIF view.
     *
     * @param context  the hosting context
     * @param gifResId resource ID of the skeleton loading GIF
     * @param width    pixel width for the GIF {@link ImageView}
     * @param height   pixel height for the GIF {@link ImageView}
     */
    public SkeletonDialog(Context context, int gifResId, int width, int height) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.context = context;
        this.gifResId = gifResId;
        this.width = width;
        this.height = height;
        init();
    }

    // -------------------------------------------------------------------------
    //  Initialisation
    // -------------------------------------------------------------------------

    /**
     * Inflates the skeleton GIF layout, applies a transparent window
     * background, sets the {@link ImageView} size via
     * {@link LinearLayout.LayoutParams}, loads the GIF with Glide, and
     * makes the dialog non-cancelable from back-press or outside-touch.
     */
    public final void init() {
        try {
            setContentView(LayoutRes.skeleton_gif_layout);
            LocaleManager.applySavedLocale(CoreApplication.getCurrentActivity());

            // The theme is fullscreen, but the flag is cleared below, so the status bar stays
            // visible over the translucent window.
            Window window = getWindow();
            // Transparent background so only the GIF animation is visible
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Clear the fullscreen flag
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            ImageView imageView = findViewById(ResourceIds.skeleton_dialog_layout_gifview);
            // Works only while the ImageView's parent is a LinearLayout. Besides pixel sizes, -1
            // means MATCH_PARENT and -2 means WRAP_CONTENT.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
            imageView.setLayoutParams(lp);

            Glide.with(context)
                    .asGif()
                    .load(gifResId)
                    .into(imageView);

            // Prevent dismissal by back button or outside touch
            setCancelable(false);
        } catch (Exception e) {
            // A failure before setCancelable(false) leaves the dialog cancelable.
            AppContext.getInstance().getLogger().log(TAG + " init " + e.getMessage());
        }
    }
}
