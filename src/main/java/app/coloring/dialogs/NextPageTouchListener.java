/*
 * Captures the gallery's next button, previous button, pager, thumbnail list and a shared
 * positions array. It hands each touch, together with these, to GalleryHelper.onNextTouch, which
 * does the paging work.
 */
package app.coloring.dialogs;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * Forwards every touch to GalleryHelper.onNextTouch together with the captured views, list and
 * positions.
 */
public final class NextPageTouchListener implements View.OnTouchListener {
    private final ImageView nextButton;
    private final ImageView previousButton;
    private final ViewPager pager;
    /**
     * The raw List is passed on to onNextTouch unchanged.
     */
    private final List thumbnails;
    private final int[] positions;

    public NextPageTouchListener(ImageView nextButton, int[] positions, List thumbnails, ImageView previousButton, ViewPager pager) {
        this.nextButton = nextButton;
        // The array is kept by reference, so position changes made while handling reach every
        // holder of it.
        this.positions = positions;
        this.thumbnails = thumbnails;
        this.previousButton = previousButton;
        this.pager = pager;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Every action is forwarded alike, whether down, move or up. Any choice by action type is
        // left to onNextTouch.
        GalleryHelper.onNextTouch(nextButton, positions, thumbnails, previousButton, pager, view, event);
        // The touch event is always consumed.
        return true;
    }
}
