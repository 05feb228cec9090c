/*
 * Lists ColorGroup entries for a color picker dialog and reports row taps as adapter positions
 * through OnColorClickListener. Each row shows the group name and nine color swatches.
 * onBindViewHolder reads the first nine ColorItem hex strings of a group and tints the matching
 * ImageViews. The holder looks those views up once by id and registers itself as the row's click
 * handler. The listener gets only the position, so the receiver must look the group up in the same
 * list it passed in.
 */
package c.c.a.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.ColorGroup;
import app.model.ColorItem;

import com.galrilio.socutegirls.R;

import java.util.List;

public class ColorDialogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public List<ColorGroup> colorGroups;
    public OnColorClickListener listener;

    public ColorDialogAdapter(Context context, List<ColorGroup> colorGroups, OnColorClickListener listener) {
        this.context = context;
        this.colorGroups = colorGroups;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_dialog_color, parent, false);
        return new ColorViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ColorViewHolder viewHolder = (ColorViewHolder) holder;
        viewHolder.nameView.setText(colorGroups.get(position).name);
        // Each group must hold at least nine colors; a shorter list makes colors.get throw
        // IndexOutOfBoundsException, and entries past the ninth are not shown.
        List<ColorItem> colors = colorGroups.get(position).colors;
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException on anything it cannot parse; setColorFilter then tints the
        // swatch image with that color.
        viewHolder.colorView1.setColorFilter(Color.parseColor(colors.get(0).hex));
        viewHolder.colorView2.setColorFilter(Color.parseColor(colors.get(1).hex));
        viewHolder.colorView3.setColorFilter(Color.parseColor(colors.get(2).hex));
        viewHolder.colorView4.setColorFilter(Color.parseColor(colors.get(3).hex));
        viewHolder.colorView5.setColorFilter(Color.parseColor(colors.get(4).hex));
        viewHolder.colorView6.setColorFilter(Color.parseColor(colors.get(5).hex));
        viewHolder.colorView7.setColorFilter(Color.parseColor(colors.get(6).hex));
        viewHolder.colorView8.setColorFilter(Color.parseColor(colors.get(7).hex));
        viewHolder.colorView9.setColorFilter(Color.parseColor(colors.get(8).hex));
    }

    @Override
    public int getItemCount() {
        return colorGroups.size();
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView nameView;
        public ImageView colorView1;
        public ImageView colorView2;
        public ImageView colorView3;
        public ImageView colorView4;
        public ImageView colorView5;
        public ImageView colorView6;
        public ImageView colorView7;
        public ImageView colorView8;
        public ImageView colorView9;

        public ColorViewHolder(View itemView) {
            super(itemView);
            colorView1 = itemView.findViewById(R.id.color1);
            colorView2 =  itemView.findViewById(R.id.color2);
            colorView3 = itemView.findViewById(R.id.color3);
            colorView4 = itemView.findViewById(R.id.color4);
            colorView5 =  itemView.findViewById(R.id.color5);
            colorView6 = itemView.findViewById(R.id.color6);
            colorView7 = itemView.findViewById(R.id.color7);
            colorView8 = itemView.findViewById(R.id.color8);
            colorView9 = itemView.findViewById(R.id.color9);
            nameView = itemView.findViewById(R.id.dialog_tv_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // With no listener the tap does nothing; otherwise the position passed is the holder's
            // adapter position at the moment of the tap.
            if (listener != null) {
                listener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    /**
     * Receives the tapped row's view and its position in colorGroups.
     */
    public interface OnColorClickListener {
        void onItemClick(View view, int position);
    }
}
