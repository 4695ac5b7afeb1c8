/*
 * Zooms and pans the image through one Matrix that is kept in step with the scale field. Pinch and
 * double tap both go through zoomTo, and drags move the matrix only while scale is above 1. Both
 * detectors see every touch event, and the parent is told not to take touches while the photo is
 * zoomed.
 */
package com.tellaza.pad.mine.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A photo that can be zoomed: pinch to zoom (1x to 4x), double tap to zoom in and back out, drag a
 * zoomed photo.
 */
public class GifPhotoView extends AppCompatImageView {

    private final Matrix matrix = new Matrix();
    private float scale = 1f;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public GifPhotoView(Context context) {
        this(context, null);
    }

    public GifPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The detector's factor is relative to the previous event, so multiplying keeps
                // scale cumulative; for example, scale 3 with factor 1.5 asks for 4.5, which is
                // clamped to 4.
                zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double tap toggles: any zoom above 1 returns to fit, otherwise it goes to 2x.
                zoomTo(scale > 1f ? 1f : 2f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scale > 1f) {
                    // Scroll distances are the previous position minus the current one, so
                    // negating them moves the image with the finger.
                    matrix.postTranslate(-dx, -dy);
                    setImageMatrix(matrix);
                    return true;
                }
                return false;
            }
        });
    }

    /** Zooms to the scale (kept within 1x to 4x) around a point of the view. */
    public void zoomTo(float target, float focusX, float focusY) {
        float next = Math.max(1f, Math.min(4f, target));
        if (next == 1f) {
            scale = 1f;
            matrix.reset();
            setScaleType(ScaleType.FIT_CENTER);
            return;
        }
        // On the first zoom from fit, the fit-center matrix is copied in, so scaling starts from
        // the picture as shown.
        if (getScaleType() != ScaleType.MATRIX) {
            matrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        // Scales by the ratio to the current zoom: going from 2 to 4 applies a factor of 2 around
        // the focus point.
        matrix.postScale(next / scale, next / scale, focusX, focusY);
        scale = next;
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // a zoomed photo keeps the drag; otherwise the pager turns pages
        getParent().requestDisallowInterceptTouchEvent(scale > 1f);
        return true;
    }
}
