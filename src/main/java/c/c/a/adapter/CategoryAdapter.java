/*
 * Shows a list of PaintItem entries as tiles, each with a capitalized name and a thumbnail read
 * from the app's assets, and forwards taps to an OnCategoryClickListener. onBindViewHolder fills
 * the row for a position. The inner holder's click handler builds the same asset path again and
 * passes it on, so the listener only hears about rows whose image actually loads.
 */
package c.c.a.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.coloring.dialogs.GalleryHelper;
import app.model.PaintItem;

import com.galrilio.socutegirls.R;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Activity activity;
    public List<PaintItem> categories;
    /**
     * May be null; taps are then ignored.
     */
    public OnCategoryClickListener listener;

    public CategoryAdapter(Activity activity, List<PaintItem> categories, OnCategoryClickListener listener) {
        this.activity = activity;
        this.categories = categories;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_select_image, parent, false);
        return  new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
        // Only the first letter is upper-cased and the rest lower-cased, so a name of "sUMMER"
        // shows as "Summer". An empty name makes substring(0, 1) throw
        // StringIndexOutOfBoundsException.
        viewHolder.nameView.setText(categories.get(position).name.substring(0, 1).toUpperCase() + categories.get(position).name.substring(1).toLowerCase());
        // The asset path is built as images/<image>.png, so an image of "a" loads images/a.png.
        viewHolder.imageView.setImageBitmap(GalleryHelper.loadAssetBitmap(activity, "images/" + categories.get(position).image + ".png"));
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView nameView;
        public ImageView imageView;
        public CategoryViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img_cat_main);
            nameView = itemView.findViewById(R.id.tv_main_cat_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The asset is loaded a second time only as a check: when loadAssetBitmap gives back
            // null, the tap is dropped and the listener is not called.
            if (listener != null && GalleryHelper.loadAssetBitmap(activity, "images/" + categories.get(getAdapterPosition()).image + ".png") != null) {
                    listener.onCategoryClick(view, getAdapterPosition(), "images/" + categories.get(getAdapterPosition()).image + ".png");
                }
        }
    }

    /**
     * Receives the same images/<image>.png string that the row's thumbnail was loaded from.
     */
    public interface OnCategoryClickListener {
        void onCategoryClick(View view, int position, String path);
    }
}
