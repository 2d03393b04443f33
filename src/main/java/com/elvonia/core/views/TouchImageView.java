package com.elvonia.core.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view with pinch zoom clamped to minZoom..maxZoom, drag only where the zoomed image exceeds
 * the view, and a double-tap toggle. All transforms accumulate in matrix, which is applied with
 * ScaleType.MATRIX.
 */
public class TouchImageView extends AppCompatImageView implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
 public Context context;
 public GestureDetector gestureDetector;
 public int lastHeight;
 public int lastWidth;
 public Matrix matrix;
 public float maxZoom;
 /**
  * Scratch buffer for matrix.getValues; it must hold 9 entries.
  */
 public float[] matrixValues;
 public float minZoom;
 public ScaleGestureDetector scaleDetector;
 // 0 = none, 1 = dragging, 2 = pinch zooming
 public int touchMode;
 public PointF lastTouch;
 public PointF startTouch;
 public int viewHeight;
 public int viewWidth;
 public float currentZoom;
 /**
  * Size of the fitted image at zoom 1, in view pixels, set in onMeasure. Times currentZoom it
  * gives the on-screen size.
  */
 public float imageHeight;
 public float imageWidth;

 public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        public boolean onScale( ScaleGestureDetector scaleDetector) {
            float scaleFactor = scaleDetector.getScaleFactor();
            float previousZoom = currentZoom;
            currentZoom = currentZoom * scaleFactor;
            // When the zoom goes past a limit, the applied factor is the one that lands exactly on
            // it. For example, zoom 2.5 with factor 1.5 gives 3.75, which clamps to 3, so the
            // applied scale is 3 / 2.5 = 1.2.
            float defaultScale;
            if (currentZoom > maxZoom) {
             currentZoom = maxZoom;
             defaultScale = maxZoom / previousZoom;

            } else if (currentZoom < minZoom) {
             currentZoom = minZoom;
             defaultScale = minZoom / previousZoom;
            } else {
                defaultScale = scaleFactor;
            }
            // While either side still fits in the view, scaling is around the view centre so the
            // image stays centred. Otherwise it follows the pinch focus.
            if (imageWidth * currentZoom <= viewWidth || imageHeight * currentZoom <= viewHeight) {
                matrix.postScale(defaultScale, defaultScale, (float)(viewWidth / 2), (float)(viewHeight / 2));
            } else {
                matrix.postScale(defaultScale, defaultScale, scaleDetector.getFocusX(), scaleDetector.getFocusY());
            }
            fixTranslate();
            return true;
        }

        public boolean onScaleBegin(ScaleGestureDetector scaleDetector) {
            touchMode = 2;
            return true;
        }
    }

    /**
     * Pulls the translation back into the allowed range after any scale or drag.
     */
    public void fixTranslate() {
        matrix.getValues(matrixValues);
        float translateX = matrixValues[Matrix.MTRANS_X];
        float translateY = matrixValues[Matrix.MTRANS_Y];
        float fixTransX = getFixDelta(translateX, (float) viewWidth, imageWidth * currentZoom);
        float fixTransY = getFixDelta(translateY, (float) viewHeight, imageHeight * currentZoom);
        if (fixTransX != 0.0f || fixTransY != 0.0f) {
            matrix.postTranslate(fixTransX, fixTransY);
        }
    }

    /**
     * A larger image must keep translate within [view - img, 0], so no gap shows at an edge. A
     * smaller one stays within [0, view - img]. For example, with view 1000, image 1500 and
     * translate 100, the range is [-500, 0], so this returns -100.
     */
    public float getFixDelta(float translate, float viewSize, float imgSize) {
        float maxTrans = 0;
        float minTrans = viewSize - imgSize;
        if (imgSize <= viewSize) {
            maxTrans = viewSize - imgSize;
            minTrans = 0;
        }
        if (translate < minTrans) {
            return -translate + minTrans;
        } else if (translate > maxTrans) {
            return -translate + maxTrans;
        }
        return 0.0f;
    }

    /**
     * No movement on an axis where the zoomed image fits in the view.
     */
    public float getDragDelta(float delta, float viewSize, float imgSize) {
        if (imgSize <= viewSize) {
            return 0.0f;
        }
        return delta;
    }

    public TouchImageView(Context context, AttributeSet attrs) {
     super(context, attrs);
     touchMode = 0;
     lastTouch = new PointF();
     startTouch = new PointF();
     minZoom = 1.0f;
     maxZoom = 3.0f;
     currentZoom = 1.0f;
     initialize( context);
    }

    public final void initialize(final Context context) {
        super.setClickable(true);
        this.context = context;
        this.gestureDetector = new GestureDetector(context, this);
        this.gestureDetector.setOnDoubleTapListener(this);
        this.scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        this.matrix = new Matrix();
        this.matrixValues = new float[9];
        setImageMatrix(matrix);
        setScaleType(ScaleType.MATRIX);
        setOnTouchListener(new OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                // Both detectors see every event first. onScaleBegin sets touchMode to 2, which
                // stops the drag branch below.
                scaleDetector.onTouchEvent(event);
                gestureDetector.onTouchEvent(event);
                PointF currentTouch = new PointF(event.getX(), event.getY());
                switch (event.getAction()) {
                    // These are MotionEvent codes: ACTION_DOWN (0), ACTION_UP (1), ACTION_MOVE (2)
                    // and ACTION_POINTER_UP (6).
                    case 0:
                        lastTouch.set(currentTouch);
                        startTouch.set(lastTouch);
                        touchMode = 1;
                        break;
                    case 1:
                        touchMode = 0;
                        int xDiff = (int) Math.abs(currentTouch.x - startTouch.x);
                        int yDiff = (int) Math.abs(currentTouch.y - startTouch.y);
                        // a release close to the press point counts as a click
                        if (xDiff < 3 && yDiff < 3) {
                            performClick();
                        }
                        break;
                    case 2:
                        // Moves only drag while touchMode is 1. After a pinch or a pointer up,
                        // moves are ignored until the next down.
                        if (touchMode == 1) {
                            float dragX = getDragDelta(currentTouch.x - lastTouch.x, (float) viewWidth, imageWidth * currentZoom);
                            float dragY = getDragDelta(currentTouch.y - lastTouch.y, (float) viewHeight, imageHeight * currentZoom);
                            matrix.postTranslate(dragX, dragY);
                            fixTranslate();
                            // Updating lastTouch on every move makes each delta relative to the
                            // previous event rather than the press point.
                            lastTouch.set(currentTouch.x, currentTouch.y);
                            break;
                        }
                        break;
                    case 6:
                        touchMode = 0;
                        break;
                }
                setImageMatrix(matrix);
                invalidate();
                // Consuming every event keeps the whole gesture coming to this view.
                return true;
            }
        });
    }

    public void onMeasure( int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        if ((lastWidth != viewWidth || lastHeight != viewHeight) && viewWidth != 0 && viewHeight != 0) {
            lastHeight = viewHeight;
            lastWidth = viewWidth;
            // The image is fitted only at zoom 1. A resize while zoomed keeps the matrix and only
            // clamps it.
            if (currentZoom == 1.0f) {
                float redundantXSpace;
                float redundantYSpace;
                Drawable drawable = getDrawable();
                // Without a drawable, or with zero intrinsic size, there is nothing to fit. This
                // check also avoids dividing by zero below.
                if (drawable == null || drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0) {
                    // Forget the size so the next measure fits an image set later.
                    lastWidth = 0;
                    return;
                }
                int bmWidth = drawable.getIntrinsicWidth();
                int bmHeight = drawable.getIntrinsicHeight();
                new StringBuilder().append("bmWidth: ").append(bmWidth).append(" bmHeight : ").append(bmHeight);
                float scaleX = ((float) viewWidth) / ((float) bmWidth);
                float scaleY = ((float) viewHeight) / ((float) bmHeight);
                // The smaller ratio keeps the aspect ratio. For example, a 540x540 bitmap in a
                // 1080x1920 view gives ratios 2 and 3.56, so scale is 2. The image is then
                // 1080x1080 with 420 pixels above and below.
                float scale = Math.min(scaleX, scaleY);
                matrix.setScale(scale, scale);
                // center the fitted image in the view
                redundantYSpace = ((float) viewHeight) - (((float) bmHeight) * scale);
                redundantXSpace = ((float) viewWidth) - (scale * ((float) bmWidth));
                redundantYSpace /= 2.0f;
                redundantXSpace /= 2.0f;
                matrix.postTranslate(redundantXSpace, redundantYSpace);
                imageWidth = ((float) viewWidth) - (redundantXSpace * 2.0f);
                imageHeight = ((float) viewHeight) - (redundantYSpace * 2.0f);
                setImageMatrix(matrix);
            }
            fixTranslate();
        }
    }

    /**
     * Toggles the zoom: at maxZoom it returns to minZoom, otherwise it jumps to maxZoom. For
     * example, from zoom 1.5 the applied scale is 3 / 1.5 = 2.
     */
    public boolean onDoubleTap( MotionEvent e) {
        float scale;
        if (currentZoom == maxZoom) {
            currentZoom = minZoom;
            scale = minZoom / maxZoom;
        } else {
            scale = maxZoom / currentZoom;
            currentZoom = maxZoom;
        }
        matrix.postScale(scale, scale, (float) (viewWidth / 2), (float) (viewHeight / 2));
        fixTranslate();
        return false;
    }

    public boolean onDoubleTapEvent( MotionEvent e) {
        return false;
    }

    public boolean onSingleTapConfirmed( MotionEvent e) {
        return false;
    }

    public boolean onDown( MotionEvent e) {
        return false;
    }

    public void onShowPress( MotionEvent e) {
    }

    public boolean onSingleTapUp( MotionEvent e) {
        return false;
    }

    public boolean onScroll( MotionEvent e1,  MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    public void onLongPress(MotionEvent e) {
    }

    public boolean onFling( MotionEvent e1,  MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Sets currentZoom only. The matrix is left as it is.
     */
    public void setImageScale(float imageScale) {
        currentZoom = imageScale;
    }

    /**
     * Takes effect on the next scale or double tap. The current zoom is not clamped again.
     */
    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }
}
