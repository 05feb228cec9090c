/*
 * Shows the user's saved pictures, decoded from file paths, each with edit and delete buttons, and
 * routes every action to a ColorFragment held in the listener field. Delete opens a confirm dialog
 * and, after storing the row position on the fragment, hands the path to the fragment's
 * onDeleteConfirmed. Edit starts ColoringActivity with the path and a reference id taken from the
 * fragment's colorModels. Tapping the picture itself opens a creation dialog through
 * GalleryHelper. The listener must be set after construction and must be a ColorFragment, because
 * each handler casts it.
 */
package c.c.a.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.coloring.dialogs.GalleryHelper;
import app.ui.ColorFragment;

import com.galrilio.socutegirls.ColoringActivity;
import com.galrilio.socutegirls.R;

import java.util.List;
import java.util.Objects;

import ui.touchscale.ButtonScaler;

public class CreationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public List<String> imagePaths;
    /**
     * Not set by the constructor; until it is assigned, the delete, edit and picture taps do
     * nothing.
     */
    public CreationListener listener;

    public CreationAdapter(Context context, List<String> imagePaths) {
        this.context = context;
        this.imagePaths = imagePaths;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.mycreation_item, parent, false);
        return new CreationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CreationViewHolder viewHolder = (CreationViewHolder) holder;
        // decodeFile returns null when the file is missing or not a decodable image, which leaves
        // the row's picture blank rather than failing.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePaths.get(position));
        viewHolder.imageView.setImageBitmap(bitmap);

        viewHolder.deleteButton.setOnClickListener((View view) -> {
            if (listener != null) {
                String path = imagePaths.get(position);
                ColorFragment fragment = (ColorFragment) listener;
                // Set before the dialog is shown, so the fragment knows which row the pending
                // delete refers to when confirm is pressed.
                fragment.adapterPosition = position;
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                View dialogView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.dialog_delete_photo, null);
                builder.setView(dialogView);
                ImageView closeButton = dialogView.findViewById(R.id.btn_close);
                ImageView confirmButton = dialogView.findViewById(R.id.btn_right);
                ButtonScaler.attach(closeButton);
                ButtonScaler.attach(confirmButton);
                AlertDialog dialog = builder.create();
                // A transparent window background lets the dialog layout's own shape show;
                // requireNonNull throws NullPointerException if the dialog has no window. The
                // animation style is set before show() so it applies to the opening.
                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTheme;
                dialog.show();
                closeButton.setOnClickListener(v -> ColorFragment.dismissDialog(dialog, v));
                confirmButton.setOnClickListener(v -> fragment.onDeleteConfirmed(path, dialog, v));
            }
        });

        viewHolder.editButton.setOnClickListener((View view) -> {
            if(listener != null) {
                String path = imagePaths.get(position);
                ColorFragment fragment = (ColorFragment) listener;
                Intent intent = new Intent(fragment.getContext(), ColoringActivity.class);
                intent.putExtra("imagePath", path);
                intent.putExtra("IsEdit", true);
                // colorModels is indexed with the same position as imagePaths, so the two lists
                // must stay aligned in order and length.
                intent.putExtra("ref_id", fragment.colorModels.get(position).refId);
                fragment.startActivity(intent);
            }
        });

        ButtonScaler.attach(viewHolder.deleteButton);
        ButtonScaler.attach(viewHolder.editButton);
    }

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }

    public class CreationViewHolder extends RecyclerView.ViewHolder {

        public ImageView editButton;
        public ImageView imageView;
        public ImageView deleteButton;

        public CreationViewHolder(View itemView) {
            super(itemView);
            editButton = itemView.findViewById(R.id.img_edit);
            imageView = itemView.findViewById(R.id.imageView);
            deleteButton = itemView.findViewById(R.id.img_delete);
            itemView.setOnClickListener((View view1) -> {
                if(listener != null) {
                    String path = imagePaths.get(getAdapterPosition());
                    ColorFragment fragment = (ColorFragment) listener;
                    // The false argument differs from SharedCreationAdapter, which passes true in
                    // the same call.
                    GalleryHelper.showCreationDialog(fragment.getActivity(), false, path, true, fragment);
                }
            });
        }
    }

    /**
     * Has no methods; it only marks the listener, which the handlers cast to ColorFragment.
     */
    public interface CreationListener {
    }
}
