/*
 * Shows pictures from file paths in the same row layout as CreationAdapter, but turns the edit
 * button into a share button, and routes actions to a PaintingFragment held in listener. Delete
 * asks for confirmation in a dialog and then calls the fragment's onDeleteConfirmed with the path.
 * Share hands the path to GalleryHelper.shareImage. Tapping the picture opens GalleryHelper's
 * creation dialog with its flag set to true. The listener is assigned after construction and must
 * be a PaintingFragment, since each handler casts it.
 */
package c.c.a.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.coloring.dialogs.GalleryHelper;
import app.ui.PaintingFragment;

import com.galrilio.socutegirls.R;

import java.util.List;
import java.util.Objects;

import ui.touchscale.ButtonScaler;

public class SharedCreationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public List<String> imagePaths;
    /**
     * Stays null unless assigned from outside, and while it is null all row taps are ignored.
     */
    public SharedCreationListener listener;

    public SharedCreationAdapter(Context context, List<String> imagePaths) {
        this.context = context;
        this.imagePaths = imagePaths;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.mycreation_item, parent, false);
        return new SharedCreationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SharedCreationViewHolder viewHolder = (SharedCreationViewHolder) holder;
        // A path that cannot be decoded yields a null bitmap, which clears the image instead of
        // failing.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePaths.get(position));
        viewHolder.imageView.setImageBitmap(bitmap);

        viewHolder.deleteButton.setOnClickListener((View view) -> {
            if (listener != null) {
                String path = imagePaths.get(position);
                // Unlike CreationAdapter, no position is stored on the fragment, so only the path
                // captured here reaches onDeleteConfirmed.
                PaintingFragment fragment = (PaintingFragment) listener;
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                View dialogView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.dialog_delete_photo, null);
                builder.setView(dialogView);
                ImageView closeButton = dialogView.findViewById(R.id.btn_close);
                ImageView confirmButton = dialogView.findViewById(R.id.btn_right);
                ButtonScaler.attach(closeButton);
                ButtonScaler.attach(confirmButton);
                AlertDialog dialog = builder.create();
                // requireNonNull throws NullPointerException if the dialog has no window; the
                // transparent background lets the inflated layout supply the dialog's visible
                // shape.
                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTheme;
                dialog.show();
                closeButton.setOnClickListener(v -> PaintingFragment.dismissDialog(dialog, v));
                confirmButton.setOnClickListener(v -> fragment.onDeleteConfirmed(path, dialog, v));
            }
        });

        // Despite its name, editButton shares here; its icon is replaced with the share drawable
        // in the holder constructor.
        viewHolder.editButton.setOnClickListener((View view) -> {
            if(listener != null) {
                GalleryHelper.shareImage(imagePaths.get(position), ((PaintingFragment) listener).getActivity());
            }
        });

    }

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }

    public class SharedCreationViewHolder extends RecyclerView.ViewHolder {

        public ImageView editButton;
        public ImageView imageView;
        public ImageView deleteButton;

        public SharedCreationViewHolder(View itemView) {
            super(itemView);
            editButton = itemView.findViewById(R.id.img_edit);
            imageView = itemView.findViewById(R.id.imageView);
            deleteButton = itemView.findViewById(R.id.img_delete);
            // The icon is swapped once per holder, not per bind, which holds because every row of
            // this adapter is a share row.
            editButton.setImageResource(R.drawable.share_1);
            itemView.setOnClickListener((View view1) -> {
                if(listener != null) {
                    String path = imagePaths.get(getAdapterPosition());
                    PaintingFragment fragment = (PaintingFragment) listener;
                    GalleryHelper.showCreationDialog(fragment.getActivity(), true, path, true, fragment);
                }
            });
        }
    }

    /**
     * Has no methods; it only marks the listener, which every handler casts to PaintingFragment.
     */
    public interface SharedCreationListener {
    }
}
