package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.core.AppContext;

import com.elvonia.core.CoreApplication;
import com.elvonia.core.views.TouchImageView;
import com.elvonia.core.webshell.BrowserShell;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.screen.LocaleManager;

/**
 * Fullscreen zoomable image preview. While open, the activity follows the sensor orientation;
 * dismiss restores the previous requested orientation.
 */
public class ImagePreviewDialog extends Dialog {
    // -------------------------------------------------------------------------
    //  Logging
    // -------------------------------------------------------------------------
    public static final String TAG = ImagePreviewDialog.class.getSimpleName();

    // -------------------------------------------------------------------------
    //  Views
    // -------------------------------------------------------------------------

    /** Pinch-and-zoom {@link TouchImageView} that hosts the preview image. */
    public TouchImageView imageView;

    /** Root {@link ConstraintLayout} used to force a layout pass after image load. */
    public ConstraintLayout container;

    // -------------------------------------------------------------------------
    //  Orientation state
    // -------------------------------------------------------------------------

    /**
     * Orientation が変化する前のオリエンテーション定数。
     * ダイアログを開いた時点で保存し、dismiss() で復元する。
     */
    public int originalOrientation;

    // -------------------------------------------------------------------------
    //  State
    // -------------------------------------------------------------------------

    /** Self-reference used in lambdas and listeners. */
    public Dialog dialog = this;

    // -------------------------------------------------------------------------
    //  Construction
    // -------------------------------------------------------------------------

    /**
     * Creates and initialises a {@code ImagePreviewDialog}.
     *
     * @param context the hosting context
     */
    public ImagePreviewDialog(Context context) {
        // initViews runs during construction, so the BrowserShell activity must already exist.
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        initViews();
    }

    // -------------------------------------------------------------------------
    //  Static image loader
    // -------------------------------------------------------------------------

    /**
     * Loads a bitmap from the given URL string. A string that starts with
     * neither {@code file://} nor {@code http} is prefixed with {@code http:}.
     * Up to 5 retry attempts are made if the first decode returns {@code null}.
     *
     * @param url the image URL or protocol-relative URL
     * @return the decoded {@link Bitmap}, or {@code null} on failure
     * @throws IOException if the connection or stream cannot be opened
     */
    public static Bitmap loadBitmap(String url) throws IOException {
        if (!url.startsWith("file://") && !url.startsWith("http")) {
            url = "http:" + url;
        }
        URL imageUrl = new URL(url);
        // Blocking I/O: setImageSource calls this off the main thread.
        InputStream inputStream = imageUrl.openConnection().getInputStream();
        Bitmap bitmap;
        try {
        bitmap = BitmapFactory.decodeStream(inputStream);
        // Each retry opens a fresh connection, making at most 6 decode attempts in total. The
        // result is null if all fail.
        if (bitmap == null) {
            int retryCount = 0;
            do {
                InputStream retryStream = imageUrl.openConnection().getInputStream();
                try {
                    bitmap = BitmapFactory.decodeStream(retryStream);
                } finally {
                    retryStream.close();
                }
                retryCount++;
                if (bitmap != null) {
                    break;
                }
            } while (retryCount < 5);
        }
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
        return bitmap;
    }

    // -------------------------------------------------------------------------
    //  Click handlers
    // -------------------------------------------------------------------------

    /**
     * Handles the close button — dismisses the fullscreen dialog.
     */
    private void onCloseClick(View view) {
        dialog.dismiss();
    }

    /**
     * Resets zoom to 1 whenever the activity reports a rotation.
     */
    private void onRotate(Configuration newConfig) {
        imageView.setImageScale(1f);
    }

    // -------------------------------------------------------------------------
    //  UI initialisation
    // -------------------------------------------------------------------------

    /**
     * Inflates the layout, locates the image view and container, wires
     * up the close-button listener and lets the activity follow the sensor
     * orientation while the dialog is open.
     */
    public final void initViews() {
        try {
            setContentView(LayoutRes.image_dialog_view);
            LocaleManager.applySavedLocale(CoreApplication.getCurrentActivity());
            ImageView closeBtn = findViewById(ResourceIds.image_dialog_close_btn);
            imageView = findViewById(ResourceIds.image_dialog_touch_image_view);
            container = findViewById(ResourceIds.image_dialog_view_holder);
            closeBtn.setOnClickListener(this::onCloseClick);
            // Saved before switching to SENSOR so dismiss() can put it back.
            originalOrientation = BrowserShell.getBorwserShellActivity().getRequestedOrientation();
            BrowserShell.getBorwserShellActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            ((BrowserShell) BrowserShell.getBorwserShellActivity()).setOnRotateListner(this::onRotate);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // Also reached from a failed setImageSource. It restores the orientation and detaches the
        // rotate listener.
        super.dismiss();
        ((BrowserShell) BrowserShell.getBorwserShellActivity()).setRequestedOrientation(originalOrientation);
        ((BrowserShell) BrowserShell.getBorwserShellActivity()).setOnRotateListner(null);
    }

    // -------------------------------------------------------------------------
    //  Image source
    // -------------------------------------------------------------------------

    /**
     * Loads and displays an image from the given source string.
     *
     * <ul>
     *   <li>If {@code source} starts with {@code "data"}, it is treated as a
     *       base-64 data URI and decoded inline.</li>
     *   <li>Otherwise it is treated as a URL and loaded on a thread of its
     *       own via {@link #loadBitmap(String)}, then shown on the main thread.</li>
     * </ul>
     *
     * @param source a data URI or a URL pointing to the image
     */
    public void setImageSource(String source) {
        try {
            Bitmap bitmap;
            // A "data" prefix marks a data URI such as "data:image/png;base64,<payload>". Only the
            // part after the first comma is decoded, and a URI without a comma throws.
            if (!source.startsWith("data")) {
                // The network is refused on the main thread.
                Handler mainThread = new Handler(Looper.getMainLooper());
                new Thread(() -> {
                    try {
                        Bitmap loaded = loadBitmap(source);
                        mainThread.post(() -> {
                            // A white background shows behind images with transparency.
                            imageView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            imageView.setImageBitmap(loaded);
                            container.invalidate();
                        });
                    } catch (Exception e) {
                        AppContext.getInstance().getLogger().log(TAG + " setImageSource " + e.getMessage());
                        mainThread.post(this::dismiss);
                    }
                }).start();
            } else {
                String[] base64Strings = source.split(",");
                byte[] decodedString = Base64.decode(base64Strings[1], Base64.DEFAULT);
                bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                imageView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                imageView.setImageBitmap(bitmap);
                container.invalidate();
            }
        } catch (Exception e) {
            // Any load or decode failure is logged and the preview closes.
            AppContext.getInstance().getLogger().log(TAG + " setImageSource " + e.getMessage());
            dismiss();
        }
    }
}
