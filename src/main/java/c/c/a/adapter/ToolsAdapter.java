/*
 * Feeds a toolbar RecyclerView from a list of Cell entries and reports user actions to a
 * ToolListener. An image cell reports a click, and an icon cell reports a release at the end of a
 * press. onBindViewHolder picks the kind per cell and installs the matching listener. setItems
 * swaps the whole list and rebinds every row.
 */
package c.c.a.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.coloring.dialogs.GalleryHelper;
import app.model.Cell;

import com.galrilio.socutegirls.R;

import java.util.List;

/**
 * Tool bar cells come in two kinds. A cell with a non-empty imagePath shows an asset image and
 * reports taps. Any other cell switches between its selectedIcon and icon on press and release.
 */
public class ToolsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Activity activity;
    public List<Cell> tools;
    public ToolListener listener;

    public ToolsAdapter(Activity activity, List<Cell> tools, ToolListener listener) {
        this.activity = activity;
        this.tools = tools;
        this.listener = listener;
    }

    public void setItems (List<Cell> cells) {
        this.tools = cells;
        // A full data-set change is signalled, so every visible row is rebound even if only a few
        // cells differ.
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_tools, parent, false);
        return new ToolViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ToolViewHolder viewHolder = (ToolViewHolder) holder;

        final Cell tool = tools.get(position);

        // A non-empty imagePath is the asset path for the button image.
        if (!TextUtils.isEmpty(tool.imagePath)) {
            viewHolder.imageButton.setImageBitmap(GalleryHelper.loadAssetBitmap(activity, tool.imagePath));
            // A holder last bound to a press-and-release cell would keep its touch listener, which
            // consumes every event before the click listener below.
            viewHolder.imageButton.setOnTouchListener(null);

            viewHolder.imageButton.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onToolClick(position);
                }
            });
        } else {

            // visited chooses which icon the cell shows at rest until it is touched; after any
            // release it shows icon again.
            if (tool.visited) {
                viewHolder.imageButton.setImageResource(tools.get(position).selectedIcon);
            } else {
                viewHolder.imageButton.setImageResource(tools.get(position).icon);
            }

            // Returning true consumes every touch event, so a click listener left from an earlier
            // image-cell binding never fires on this button.
            viewHolder.imageButton.setOnTouchListener((view, motionEvent) -> {
                // ACTION_DOWN shows selectedIcon while the finger is down; ACTION_UP restores icon
                // and only then reports onToolRelease, so a tap gives one release call and no
                // click call. Other actions, such as moves, change nothing.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        viewHolder.imageButton.setImageResource(tools.get(position).selectedIcon);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        viewHolder.imageButton.setImageResource(tools.get(position).icon);

                        if (listener != null) {
                            listener.onToolRelease(position);
                        }
                        break;
                    }
                }
                return true;
            });
        }

    }

    @Override
    public int getItemCount() {
        return tools.size();
    }

    public class ToolViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;
        public ImageButton imageButton;
        public LinearLayout cell;


        public ToolViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textView);
            imageButton = itemView.findViewById(R.id.imageView);
            cell = itemView.findViewById(R.id.cell);
        }
    }

    /**
     * onToolClick comes only from cells with an imagePath, and onToolRelease only from the other
     * cells; both receive the position captured when the row was bound.
     */
    public interface ToolListener {
        void onToolClick(int position);
        void onToolRelease(int position);
    }
}
