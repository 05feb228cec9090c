/*
 * Pages through saved pictures full screen in a ViewPager, one page per file path, decoding each
 * file when its page is created and removing the page's view when the pager discards it.
 */
package c.c.a.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.galrilio.socutegirls.R;

import java.util.List;

public class FullscreenImageAdapter extends PagerAdapter {

    public Context context;
    public List<String> imagePaths;
    /**
     * Holds the ImageView of the most recently created page, which need not be the page on screen,
     * since the pager also builds neighboring pages.
     */
    public ImageView imageView;

    public FullscreenImageAdapter(Context context, List<String> imagePaths) {
        this.context = context;
        this.imagePaths = imagePaths;
    }

    @Override
    public int getCount() {
        return imagePaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).
                inflate(R.layout.item_fullscreen_image, container, false);
        imageView = view.findViewById(R.id.img_full_screen);
        Bitmap bitmap = BitmapFactory.decodeFile(imagePaths.get(position));
        imageView.setImageBitmap(bitmap);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
