/*
 * Makes an image view zoomable and pannable once enable() is called. Pinch and double-tap both go
 * through zoomBy, which clamps the scale and applies it about the touch point; dragging moves the
 * same matrix. The scale field tracks the current zoom, so the matrix and the field must change
 * together. Setting a new drawable resets to fit-centre at scale 1.
 */
package com.telrolia.widget.image;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * 可缩放的图片：enable() 之后双指缩放（1 到 4 倍）、拖动，双击在 1 倍和 2 倍之间切换
 */
public class PhotoView extends AppCompatImageView {

    private static final float MAX_SCALE = 4f;

    /**
     * False until enable(); while false, touches go to the normal image view handling.
     */
    private boolean enabled;
    /**
     * Holds the combined zoom and pan; it is reloaded from the displayed matrix whenever zooming
     * starts from fit-centre.
     */
    private final Matrix matrix = new Matrix();
    /**
     * Current zoom relative to the fitted image, kept between 1 and MAX_SCALE by zoomBy.
     */
    private float scale = 1f;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Each callback gives the change since the last one, so small factors multiply up
                // over a pinch.
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Panning is allowed only while zoomed in; at 1× the drag is consumed but the
                // image stays put.
                if (scale > 1f) {
                    // The scroll distances point opposite to the finger's movement, hence the
                    // negation.
                    matrix.postTranslate(-dx, -dy);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // From any zoom above 1× the factor brings the scale back to 1; from 1× it
                // doubles. At 2.5× the factor is 0.4, giving 1×.
                zoomBy(scale > 1f ? 1f / scale : 2f, e.getX(), e.getY());
                return true;
            }
        });
    }

    /**
     * 开启缩放
     */
    public void enable() {
        enabled = true;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // Clamps the result: at 3× a pinch factor of 2 gives min(4, 6) = 4, so the matrix is
        // scaled by 4/3.
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        // The first zoom after fit-centre copies the displayed matrix, so zooming starts from the
        // fitted image instead of jumping to the raw bitmap.
        if (getScaleType() != ScaleType.MATRIX) {
            matrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        // Scales by the ratio of new to old scale about the focus point, so the point under the
        // finger stays in place.
        matrix.postScale(target / scale, target / scale, focusX, focusY);
        scale = target;
        applyMatrix();
    }

    private void applyMatrix() {
        setImageMatrix(matrix);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The old matrix is not cleared; the next zoom reloads it, because the scale type is no
        // longer MATRIX.
        scale = 1f;
        setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled) {
            return super.onTouchEvent(event);
        }
        // Both detectors see every event; the scale detector handles two fingers, the gesture
        // detector drags and double taps.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (getParent() != null) {
            // While zoomed, the parent may not steal the gesture, so drags pan the image; at 1× a
            // scrolling parent can take over horizontal or vertical swipes.
            getParent().requestDisallowInterceptTouchEvent(scale > 1f);
        }
        // Always consumes the event once enabled, so click listeners on this view do not fire.
        return true;
    }
}
