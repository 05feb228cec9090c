/*
 * Shows a palette's colours as tinted swatches in a RecyclerView and alternates two item layouts
 * by position. Each bind tints the swatch from the item's hex value and shows a mark when that
 * value equals ColoringActivity.selectedColorHex. A tap goes to the single static listener with
 * the hex value and the adapter's tag, so several palettes can share one handler.
 */
package app.coloring.core.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.ColorItem;

import com.galrilio.socutegirls.ColoringActivity;
import com.galrilio.socutegirls.R;

import java.util.List;

public class ColorListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    /**
     * The list is held by reference, and the adapter shows changes to it only after it is
     * notified.
     */
    public List<ColorItem> colors;
    /**
     * This field is static, so every instance shares one listener. The tag argument tells that
     * listener which adapter the tap came from.
     */
    public static OnColorSelectedListener colorSelectedListener;
    /**
     * The two view type ids only need to differ from each other, because getItemViewType returns
     * nothing else.
     */
    public int pagerViewType = 123;
    public int subPagerViewType = 345;
    /**
     * The tag is passed back unchanged on every tap to tell this palette apart from the others.
     */
    public int tag;

    public ColorListAdapter(Context context, List<ColorItem> colors, int tag) {
        this.context = context;
        this.colors = colors;
        this.tag = tag;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if(viewType == pagerViewType) {
            view = LayoutInflater.from(context).inflate(R.layout.item_color_pager, parent, false);
        } else if(viewType == subPagerViewType) {
            view = LayoutInflater.from(context).inflate(R.layout.item_color_sub_pager, parent, false);
        }
        // view stays null only for a type other than the two above, and getItemViewType never
        // produces one.
        return new ColorPagerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever builds ColorPagerViewHolder.
        ColorPagerViewHolder viewHolder = (ColorPagerViewHolder) holder;
        // Color.parseColor throws IllegalArgumentException on a malformed hex string.
        viewHolder.colorImage.setColorFilter(Color.parseColor(colors.get(position).hex));
        // A selection is compared only when it is non-empty. Matching is exact string equality, so
        // "#FF0000" and "#ff0000" do not match. A recycled holder drops the mark of its last colour.
        viewHolder.selectedImage.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(ColoringActivity.selectedColorHex)) {
            if (ColoringActivity.selectedColorHex.equals(colors.get(position).hex)) {
                viewHolder.selectedImage.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    // Even positions use the pager layout, odd positions the sub-pager layout.
    @Override
    public int getItemViewType(int position) {
        // For example, positions 0, 2 and 4 get type 123, and positions 1 and 3 get type 345.
        if(position % 2 == 0) {
            return pagerViewType;
        } else {
            return  subPagerViewType;
        }
    }

    public class ColorPagerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView colorImage;
        public ImageView selectedImage;

        public ColorPagerViewHolder(View itemView) {
            super(itemView);
            // Both item layouts must contain img_color and img_selected, because one holder class
            // serves both types.
            colorImage = itemView.findViewById(R.id.img_color);
            selectedImage = itemView.findViewById(R.id.img_selected);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A tap reports the swatch's hex value together with this adapter's tag.
            if (colorSelectedListener != null) {
                // The position is the holder's current position in the adapter, read at tap time,
                // not the position it was bound with.
                colorSelectedListener.onColorSelected(view, getAdapterPosition(), colors.get(getAdapterPosition()).hex, tag);
            }
        }
    }

    public interface OnColorSelectedListener {
        /**
         * hex is the stored string as is, in whatever letter case the data uses.
         */
        void onColorSelected(View view, int position, String hex, int tag);
    }
}
