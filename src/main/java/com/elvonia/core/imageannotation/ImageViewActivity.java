/*
 * Shows an image, loaded from the intent's url extra, in a zoomable photo view, with a drawing
 * overlay and a toolbar of draw, pinch, undo and share buttons. Each button handler first swaps
 * all four icons so that only the tapped one shows its pressed drawable, then changes the overlay.
 * Draw shows the overlay in draw mode, pinch hides it and returns to zoom mode, and undo returns
 * to zoom mode and clears every stroke. Share waits one second, captures the window without the
 * status bar, header and button bar, stamps the username near the bottom, saves the result as a
 * PNG and offers it through a share chooser.
 */
package com.elvonia.core.imageannotation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import app.core.AppContext;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import app.ids.DrawableRes;
import app.ids.LayoutRes;
import app.ids.ResourceIds;

public class ImageViewActivity extends Activity {
    public float scale = 1f;
    public PhotoView photoView = null;
    public View buttonsLayout = null;
    public View headerLayout = null;
    public ImageView drawButton = null;
    public ImageView shareButton = null;
    public ImageView pinchButton = null;
    public ImageView undoButton = null;
    public DrawingView drawingView = null;
    public Activity activity = null;
    public ImageView closeButton = null;
    public TextView headerTitle = null;
    /**
     * Defaults to empty, so takeScreenshot can measure and draw it even when no username extra was
     * sent.
     */
    public String username = "";
    public String url = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.imageannotaion);
        photoView = findViewById(ResourceIds.sampleimage);
        headerTitle = findViewById(ResourceIds.header_title);

        drawingView = findViewById(ResourceIds.drawing_view);
        // The overlay starts hidden, so it neither shows nor takes touches until draw is tapped.
        drawingView.setVisibility(View.GONE);
        buttonsLayout = findViewById(ResourceIds.buttonsLayout);
        headerLayout = findViewById(ResourceIds.headerLayout);
        closeButton = findViewById(ResourceIds.closebutton);
        activity = this;
        drawButton = findViewById(ResourceIds.draw);

        drawButton.setOnClickListener(v -> onDrawButtonClick(v));

        undoButton = findViewById(ResourceIds.undo);
        undoButton.setOnClickListener(v -> onUndoClick(v));

        pinchButton = findViewById(ResourceIds.pinch);
        pinchButton.setOnClickListener(v -> onPinchButtonClick(v));

        shareButton = findViewById(ResourceIds.shareButton);
        shareButton.setOnClickListener(v -> onShareClick(v));

        closeButton.setOnClickListener(v -> onCloseClick(v));

        // Every extra is optional. With no extras bundle at all, the header keeps its layout text
        // and no image is requested.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            String title = "";
            String url = "";
            if (extras.containsKey("title")) {
                title = extras.getString("title");
            }
            boolean showback = false;
            if (extras.containsKey("showBackButton")) {
                showback = extras.getBoolean("showBackButton");
            }
            if (extras.containsKey("url")) {
                url = extras.getString("url");
            }

            if (extras.containsKey("username")) {
                username = extras.getString("username");
            }

            if (extras.containsKey("title")) {
                title = extras.getString("title");
            }
            String finalTitle = title;
            headerTitle.setText(finalTitle);
            // The image loads from the url extra read above, or from an empty string when that
            // extra is absent.
            Glide.with(this).load(url).into(photoView);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void onDrawButtonClick(View view) {
        drawButton.setImageResource(DrawableRes.pencil_tap);
        pinchButton.setImageResource(DrawableRes.pinch);
        undoButton.setImageResource(DrawableRes.undo);
        shareButton.setImageResource(DrawableRes.share);
        handleDrawButtonClick();

    }

    private void onUndoClick(View view) {
        undoButton.setImageResource(DrawableRes.undo_tap);
        drawButton.setImageResource(DrawableRes.pencil);
        pinchButton.setImageResource(DrawableRes.pinch);
        shareButton.setImageResource(DrawableRes.share);
        handleUndoButtonClick();
    }

    private void onPinchButtonClick(View view) {
        pinchButton.setImageResource(DrawableRes.pinch_tap);
        drawButton.setImageResource(DrawableRes.pencil);
        undoButton.setImageResource(DrawableRes.undo);
        shareButton.setImageResource(DrawableRes.share);
        handlePinchButtonClick();

    }
    private void onShareClick(View view) {

        try {

            shareButton.setImageResource(DrawableRes.share_tap);
            drawButton.setImageResource(DrawableRes.pencil);
            undoButton.setImageResource(DrawableRes.undo);
            pinchButton.setImageResource(DrawableRes.pinch);

            // The capture runs one second later on this thread's looper, after the icon swap above
            // has had time to redraw. Any exception from the capture is only printed.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    try {
                        takeScreenshot();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1000);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    private void onCloseClick(View view) {
        finish();

    }


    private void handleDrawButtonClick() {
        drawingView.setVisibility(View.VISIBLE); // Show drawing view
        drawingView.enableDrawMode(); // Enable drawing mode
    }

    private void handlePinchButtonClick() {
        drawingView.enableZoomMode();
        drawingView.setVisibility(View.GONE); // Hide drawing view
    }

    private void handleUndoButtonClick() {
        drawingView.enableZoomMode(); // Leave drawing mode
        // clearDrawing rebuilds only when strokes exist, so undo on an empty overlay just leaves
        // draw mode.
        drawingView.clearDrawing(); // Clear all drawings
    }


    /**
     * Handles the back button press.
     */
    public final void handleBack() {
        closeActivity();
    }

    public void closeActivity() {
        try {
            // A failure to finish is logged through the app logger instead of propagating.
            finish();
        } catch (Exception e) {
            AppContext.getInstance().getLogger().logError(" closeActivity " + e.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    public final void shareFile(File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // The FileProvider authority is the package name. A provider declared under any other
        // authority makes getUriForFile throw IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName(), file);
        intent.putExtra(Intent.EXTRA_STREAM, uri); // Add photo as attachment
        startActivity(Intent.createChooser(intent, "Share Image"));
    }

    public void takeScreenshot() {
        int statusBarHeight = 0;
        // The height comes from the platform dimension. If that resource is not found, it stays 0
        // and the crop starts right under the top of the window.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }

        int headerHeight = headerLayout != null ? headerLayout.getHeight() : 0;
        int menuHeight = buttonsLayout != null ? buttonsLayout.getHeight() : 0;

        View rootView = getWindow().getDecorView().getRootView();
        rootView.setDrawingCacheEnabled(true);
        // A full-window bitmap the size of the decor view, into which the whole window is drawn
        // before cropping.
        Bitmap fullBitmap = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(fullBitmap);
        rootView.draw(canvas);

        // Rect takes left, top, right and bottom. For example, with a height of 2000, status 60,
        // header 140 and menu 160, top is 200, bottom is 1840 and the crop is 1640 high.
        Rect rect = new Rect(0, statusBarHeight + headerHeight, fullBitmap.getWidth(), fullBitmap.getHeight() - menuHeight);

        // createBitmap needs a positive height, so the status bar, header and button bar together
        // must be shorter than the window.
        Bitmap bitmap = Bitmap.createBitmap(fullBitmap, rect.left, rect.top, rect.width(), rect.height());
        rootView.setDrawingCacheEnabled(false);

        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(50);
        paint.setAntiAlias(true);

        float textWidth = paint.measureText(username);
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        Canvas textCanvas = new Canvas(bitmap);
        // Centred horizontally with its baseline 50 pixels above the bottom. For a width of 1080
        // and a text width of 300, x is (1080 - 300) / 2 = 390.
        textCanvas.drawText(username, (bitmapWidth - textWidth) / 2, bitmapHeight - 50, paint);

        try {
            // One name per second. Two shares in the same second write to the same file.
            CharSequence currentTimestamp = DateFormat.format("yyyy-MM-dd_HH-mm-ss", new Date());
            File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "screenshot-" + currentTimestamp + ".png");
            FileOutputStream outputStream = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            // The file is shared only after it has been flushed and closed. An IOException is only
            // printed, and nothing is shared.
            shareFile(file);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
