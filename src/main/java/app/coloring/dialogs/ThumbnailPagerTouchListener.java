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
public final class ThumbnailPagerTouchListener implements View.OnTouchListener {
    private final ImageView thumbnail;
    private final ImageView mainImage;
    private final ViewPager pager;
    private final List thumbnails;
    private final int[] positions;

    public ThumbnailPagerTouchListener(ImageView thumbnail, int[] positions, List thumbnails, ImageView mainImage, ViewPager pager) {
        this.thumbnail = thumbnail;
        // The array is kept by reference, so position changes made while handling reach every
        // holder of it.
        this.positions = positions;
        this.thumbnails = thumbnails;
        this.mainImage = mainImage;
        this.pager = pager;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        GalleryHelper.onNextTouch(thumbnail, positions, thumbnails, mainImage, pager, view, event);
        // The touch event is always consumed.
        return true;
    }
}
