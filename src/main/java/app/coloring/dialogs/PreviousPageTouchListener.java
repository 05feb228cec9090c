/*
 * Does the same as the next-page listener without the thumbnail list: each touch goes with the
 * captured views and the shared positions array to GalleryHelper.onPreviousTouch.
 */
package app.coloring.dialogs;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

/**
 * Forwards every touch to GalleryHelper.onPreviousTouch together with the captured views and
 * positions.
 */
public final class PreviousPageTouchListener implements View.OnTouchListener {
    private final ImageView previousButton;
    private final int[] positions;
    private final ImageView nextButton;
    private final ViewPager pager;

    /**
     * The argument order differs from the next-page listener: the previous button comes first,
     * then positions, the next button and the pager.
     */
    public PreviousPageTouchListener(ImageView previousButton, int[] positions, ImageView nextButton, ViewPager pager) {
        this.previousButton = previousButton;
        // Kept by reference, so position changes stay visible to any other holder of this array.
        this.positions = positions;
        this.nextButton = nextButton;
        this.pager = pager;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Every action is forwarded, and any choice by action type is made in onPreviousTouch.
        GalleryHelper.onPreviousTouch(previousButton, positions, nextButton, pager, view, event);
        // The touch event is always consumed.
        return true;
    }
}
