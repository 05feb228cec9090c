/*
 * Runs once, after ColoringActivity has built its views, and wires a tap detector into imageView.
 * On each tap, fillAt inverts the image matrix and stores the pixel in the static touchX and
 * touchY. It then checks bounds and boundary, records a FillSeed for undo, clears redo and starts
 * the FloodFillTask.
 */
package app.coloring.core;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.view.GestureDetector;
import android.view.MotionEvent;

import app.async.FloodFillTask;
import app.model.FillSeed;

import com.galrilio.socutegirls.ColoringActivity;

/**
 * Attaches the fill touch to the coloring image once the screen is built: a tap is mapped through
 * the image matrix to a pixel of paintBitmap, and the region around it is filled with the selected
 * colour unless that pixel is a boundary.
 */
public class DeferredInitTask implements Runnable {
    public final ColoringActivity activity;

    public DeferredInitTask(ColoringActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        GestureDetector tapDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                fillAt(event.getX(), event.getY());
                return true;
            }
        });
        // With long press off, a finger that is held still ends as a single tap instead of being
        // taken as a long press.
        tapDetector.setIsLongpressEnabled(false);
        // Returns false so that the view still zooms and pans with the same touches.
        activity.imageView.setOnTouchListener((view, event) -> {
            tapDetector.onTouchEvent(event);
            return false;
        });
    }

    public void fillAt(float x, float y) {
        Bitmap bitmap = ColoringActivity.paintBitmap;
        float[] point = {x, y};
        Matrix inverse = new Matrix();
        // Inverting the image matrix maps view coordinates back to bitmap pixels. For example,
        // with scale 0.5 and offset (0, 140), a tap at (100, 240) becomes pixel (200, 200).
        activity.imageView.getImageMatrix().invert(inverse);
        inverse.mapPoints(point);
        // The cast truncates toward zero, so -0.4 becomes 0. A tap just left of or above the image
        // therefore lands in column or row 0 and passes the bounds check.
        ColoringActivity.touchX = (int) point[0];
        ColoringActivity.touchY = (int) point[1];
        if (bitmap == null || ColoringActivity.touchX < 0 || ColoringActivity.touchY < 0
                || ColoringActivity.touchX >= bitmap.getWidth() || ColoringActivity.touchY >= bitmap.getHeight()) {
            return;
        }
        Point seed = new Point(ColoringActivity.touchX, ColoringActivity.touchY);
        int targetColor = bitmap.getPixel(seed.x, seed.y);
        FloodFillTask task = new FloodFillTask(bitmap, seed, targetColor, activity.selectedColor, activity.imageView);
        // When the touched pixel counts as a boundary for the chosen colour, nothing is filled and
        // neither history list changes.
        if (task.isBoundaryPixel(targetColor, activity.selectedColor)) {
            return;
        }
        // The seed is recorded before execute so that undo can replay it later. Any new fill
        // clears the redo history.
        activity.undoList.add(new FillSeed(seed, activity.selectedColor, targetColor));
        activity.redoList.clear();
        task.execute();
        activity.updateUndoRedoIcons();
    }
}
