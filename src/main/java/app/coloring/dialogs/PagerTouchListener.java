package app.coloring.dialogs;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

/**
 * Forwards every touch to GalleryHelper.onPreviousTouch together with the captured views and
 * positions.
 */
public final class PagerTouchListener implements View.OnTouchListener {
    private final ImageView mainImage;
    private final int[] positions;
    private final ImageView thumbnail;
    private final ViewPager pager;

    public PagerTouchListener(ImageView mainImage, int[] positions, ImageView thumbnail, ViewPager pager) {
        this.mainImage = mainImage;
        // Kept by reference, so position changes stay visible to any other holder of this array.
        this.positions = positions;
        this.thumbnail = thumbnail;
        this.pager = pager;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        GalleryHelper.onPreviousTouch(mainImage, positions, thumbnail, pager, view, event);
        // The touch event is always consumed.
        return true;
    }
}
