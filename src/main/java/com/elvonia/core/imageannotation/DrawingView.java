/*
 * An image view that records finger strokes as paths and paints them in yellow, on top of its own
 * image and an offscreen bitmap. Touches become strokes only while drawingEnabled is set.
 * startStroke, continueStroke and finishStroke must run in that order: they build currentPath and
 * then copy it into paths on release. The paths list is shared by onDraw, which paints it live
 * while drawing is on, and by rebuildBitmap, which repaints it onto a fresh bitmap the size of the
 * view. The scale field divides touch coordinates and multiplies the canvas, so strokes stay in
 * bitmap coordinates.
 */
package com.elvonia.core.imageannotation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;

public class DrawingView extends AppCompatImageView {
    public ArrayList<Path> paths;
    /**
     * Divisor for touch points and multiplier for the canvas. At 2.0, a touch at x 400 is stored
     * as 200 and then drawn back at 400 on screen.
     */
    public float scale = 1.0f;
    public Bitmap bitmap;
    public Canvas canvas;
    public Path currentPath;
    public Paint bitmapPaint;
    public Paint strokePaint;
    /**
     * Gates onTouchEvent and the live path painting in onDraw. It is changed only through
     * enableDrawMode and enableZoomMode, which keep it the opposite of zoomEnabled.
     */
    public boolean drawingEnabled = false;
    public boolean zoomEnabled = true; // To track zoom/pinch mode

    public DrawingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }


    public void enableZoomMode() {
        drawingEnabled = false;
        zoomEnabled = true; // Enable zoom/pinch
        invalidate(); // Redraw with the updated state
    }

    public void enableDrawMode() {
        drawingEnabled = true;
        zoomEnabled = false; // Disable zoom/pinch
        invalidate(); // Redraw with the updated state
    }

    public final void initialize() {
        currentPath = new Path();
        bitmapPaint = new Paint(Paint.DITHER_FLAG);

        // Paint for the stroke
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(Color.YELLOW);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(5.0f);

        paths = new ArrayList<>();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero-sized layout pass skips allocation, so the previous bitmap and canvas stay in
        // place until a real size arrives.
        if (w > 0 && h > 0) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!drawingEnabled) {
            return true; // Ignore touch when drawing is disabled
        }

        float x = event.getX() / scale;
        float y = event.getY() / scale;

        // Other actions, such as a cancel or a second pointer, return without a redraw and leave
        // currentPath as it is.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startStroke(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                continueStroke(x, y);
                break;
            case MotionEvent.ACTION_UP:
                finishStroke();
                break;
            default:
                return true;
        }
        invalidate();
        return true;
    }


    public final void continueStroke(float mX, float mY) {
        currentPath.lineTo(mX, mY);
    }

    public final void startStroke(float mX, float mY) {
        currentPath.reset();
        currentPath.moveTo(mX, mY);
    }

    public final void finishStroke() {
        // A copy is stored because currentPath is reset and reused for the next stroke.
        paths.add(new Path(currentPath));
        currentPath.reset();
    }

    /**
     * Clears all the drawing paths and resets the bitmap.
     */
    public void clearDrawing() {
        // Does nothing when there are no strokes, so no bitmap is reallocated.
        if (!paths.isEmpty()) {
            paths.clear();
            rebuildBitmap();
        }
    }

    public final void rebuildBitmap() {
        // Sized from the current view size, so it assumes the view has already been laid out.
        bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        for (Path path : paths) {
            canvas.drawPath(path, strokePaint);
        }
        invalidate();
    }


    @Override
    public void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.scale(scale, scale); // Apply scaling for resizing

        // Draw the bitmap onto the canvas
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);

        // Strokes are painted live only in draw mode. In zoom mode only the bitmap shows them.
        if (drawingEnabled) {
            // Draw the saved paths from the paths list
            for (Path path : paths) {
                canvas.drawPath(path, strokePaint);
            }
            // Draw the current path being drawn
            canvas.drawPath(currentPath, strokePaint);
        }
        canvas.restore();
    }

}
