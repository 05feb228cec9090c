/*
 * Uses one Matrix, zoomMatrix, as the image's only transform. fitToView sets the base scale and
 * centring, a pinch post-scales the matrix around the focus point, and a drag post-translates it.
 * After each change, keepInside corrects the offset and then applies the matrix. currentZoom
 * tracks the zoom relative to the fit, clamped to 1 through maxZoom, and lastX and lastY hold the
 * previous finger position for drags.
 */
package com.galrilio.socutegirls.util;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view for the coloring and drawing pages: the image is fitted to the view, zooms with a
 * pinch (1 to maxZoom times the fit) and pans with a drag while zoomed. The image matrix always
 * maps image pixels to view points, so a touch can be mapped back through it.
 */
public class TouchImageView extends AppCompatImageView {
    public float currentZoom = 1.0f;
    public float maxZoom = 4.0f;
    public final Matrix zoomMatrix = new Matrix();
    public float lastX, lastY;
    public int imageWidth, imageHeight;
    public ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Example: a currentZoom of 3.5 and a gesture factor of 1.5 give 5.25, which is
                // clamped to 4, so the matrix is scaled by 4/3.5, about 1.14.
                float zoom = Math.max(1.0f, Math.min(maxZoom, currentZoom * detector.getScaleFactor()));
                float factor = zoom / currentZoom;
                currentZoom = zoom;
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInside();
                return true;
            }
        });
    }

    /**
     * Zoom back to 1: the whole image centred in the view, as large as fits.
     */
    public void fitToView() {
        currentZoom = 1.0f;
        Drawable drawable = getDrawable();
        // The reset runs before the check, so with no drawable or no size yet the matrix stays the
        // identity.
        zoomMatrix.reset();
        if (drawable != null && getWidth() > 0 && getHeight() > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            // Example: a 360x640 view and a 720x720 image give scale min(0.5, 0.89) = 0.5 and an
            // offset of (0, 140).
            float scale = Math.min(getWidth() / (float) drawable.getIntrinsicWidth(),
                    getHeight() / (float) drawable.getIntrinsicHeight());
            zoomMatrix.setScale(scale, scale);
            zoomMatrix.postTranslate((getWidth() - scale * drawable.getIntrinsicWidth()) / 2,
                    (getHeight() - scale * drawable.getIntrinsicHeight()) / 2);
        }
        setImageMatrix(zoomMatrix);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A page of the same size (a fill, an undo) keeps the zoom; any other image is fitted.
        int width = drawable == null ? 0 : drawable.getIntrinsicWidth();
        int height = drawable == null ? 0 : drawable.getIntrinsicHeight();
        // zoomMatrix can be null here because the superclass constructor may call setImageDrawable
        // before this class's field initialisers have run.
        if (zoomMatrix != null && (width != imageWidth || height != imageHeight)) {
            imageWidth = width;
            imageHeight = height;
            fitToView();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Any size change refits the image, which drops the current zoom.
        fitToView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event first, so isInProgress is current when the move case
        // reads it.
        scaleDetector.onTouchEvent(event);
        int index = event.getActionIndex();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // A drag pans only above zoom 1 and with one finger. lastX and lastY are still
                // updated, so a later pan starts without a jump.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1 && currentZoom > 1.0f) {
                    zoomMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepInside();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // After a finger lifts, the drag goes on from the finger that stays.
                int stay = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && index == 0 ? 1 : 0;
                lastX = event.getX(stay);
                lastY = event.getY(stay);
                break;
        }
        // Returning true keeps the rest of each gesture coming to this view.
        return true;
    }

    /**
     * Moves the zoomed image so that it leaves no gap at a side of the view that it is larger
     * than, and centres it on an axis where it is smaller.
     */
    public void keepInside() {
        Drawable drawable = getDrawable();
        if (drawable == null) return;
        float[] v = new float[9];
        zoomMatrix.getValues(v);
        // Only the scale entries are read, so these sizes are right only while the matrix has no
        // rotation or skew.
        float width = drawable.getIntrinsicWidth() * v[Matrix.MSCALE_X];
        float height = drawable.getIntrinsicHeight() * v[Matrix.MSCALE_Y];
        // The correction is post-translated, so it moves the image in view coordinates.
        zoomMatrix.postTranslate(shift(v[Matrix.MTRANS_X], width, getWidth()), shift(v[Matrix.MTRANS_Y], height, getHeight()));
        setImageMatrix(zoomMatrix);
    }

    private static float shift(float position, float size, float viewSize) {
        // Example with a 360-wide view and a 720-wide image: at offset 50 the shift is -50. At
        // -400 the right edge sits at 320, so the image moves 40 to the right. A smaller image is
        // centred.
        if (size <= viewSize) return (viewSize - size) / 2 - position;
        if (position > 0) return -position;
        if (position + size < viewSize) return viewSize - position - size;
        // The image already covers the view on both sides, so no shift is needed.
        return 0;
    }
}
