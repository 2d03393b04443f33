package com.elvonia.core.imageannotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.tordetec.ophthalmology.BridgeTests;
import com.tordetec.ophthalmology.MainActivity;
import com.tordetec.ophthalmology.TestApp;

/** The image screen the page opens: the picture, drawing over it, and sharing the stamped screenshot. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ImageViewActivityTest {

    @Rule
    public final TestApp phone = new TestApp();

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void showsTheImageDrawsOverItAndSharesTheStampedScreenshot() throws Exception {
        MainActivity main = BridgeTests.start(0);
        File image = new File(main.getFilesDir(), "fundus.png");
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(image)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BridgeTests.platform(main.getWebview()).showImageViewActivity(image.getPath(), "Fundus", "dr.rao");
        Intent started = shadowOf(main).getNextStartedActivity();
        ImageViewActivity screen = Robolectric.buildActivity(ImageViewActivity.class, started).setup().visible().get();
        assertEquals("Fundus", screen.headerTitle.getText().toString());
        assertNotNull(BridgeTests.until(() -> screen.photoView.getDrawable()));

        screen.drawButton.performClick();
        BridgeTests.idle();
        assertEquals(View.VISIBLE, screen.drawingView.getVisibility());
        touch(screen.drawingView, MotionEvent.ACTION_DOWN, 100, 100);
        touch(screen.drawingView, MotionEvent.ACTION_MOVE, 300, 400);
        touch(screen.drawingView, MotionEvent.ACTION_UP, 300, 400);
        assertEquals(1, screen.drawingView.paths.size());
        screen.pinchButton.performClick();
        BridgeTests.idle();
        assertEquals(View.GONE, screen.drawingView.getVisibility());
        touch(screen.drawingView, MotionEvent.ACTION_DOWN, 10, 10);
        touch(screen.drawingView, MotionEvent.ACTION_UP, 20, 20);
        assertEquals(1, screen.drawingView.paths.size());
        screen.undoButton.performClick();
        BridgeTests.idle();
        assertEquals(0, screen.drawingView.paths.size());

        screen.shareButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri shot = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", shot.getScheme());
        assertTrue(shot.getPath(), shot.getPath().matches(".*/Pictures/screenshot-\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d\\.png"));
        // The screenshot spans from below the status bar and header to the buttons.
        int status = screen.getResources().getDimensionPixelSize(screen.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        int height = screen.getWindow().getDecorView().getHeight() - status - screen.headerLayout.getHeight() - screen.buttonsLayout.getHeight();
        Bitmap png = BitmapFactory.decodeFile(new File(screen.getExternalFilesDir(Environment.DIRECTORY_PICTURES), shot.getLastPathSegment()).getPath());
        assertEquals(screen.getWindow().getDecorView().getWidth(), png.getWidth());
        assertEquals(height, png.getHeight());
    }
}
