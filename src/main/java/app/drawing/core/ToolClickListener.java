/*
 * Handles the drawing screen's header row on release and acts on DrawingActivity's public state.
 * Eraser switches DrawView into erasing, marks its header cell and clears every bottom cell mark.
 * Refresh empties the path lists, and favourite flips the stored flag. Save opens a dialog that
 * previews the drawing and then saves or shares it through saveWithPermission, with shareMode
 * telling which.
 */
package app.drawing.core;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import app.coloring.dialogs.GalleryHelper;
import app.model.Cell;
import c.c.a.adapter.ToolsAdapter;
import ui.touchscale.ButtonScaler;

import com.galrilio.socutegirls.DrawingActivity;
import com.galrilio.socutegirls.R;
import com.galrilio.socutegirls.view.DrawView;

import java.util.Objects;

/**
 * The drawing screen's header cells, in the order DrawingActivity adds them: back(0), eraser(1),
 * refresh(2), favourite(3), save(4).
 */
public class ToolClickListener implements ToolsAdapter.ToolListener {
    public final DrawingActivity activity;

    public ToolClickListener(DrawingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onToolClick(int position) {
    }

    @Override
    public void onToolRelease(int position) {
        switch (position) {
            case 0:
                activity.showExitDialog();
                break;
            case 1:
                activity.resetPaintMode();
                activity.paintView.setEraserEnable(true);
                // The eraser cell is found through eraserIndex, not through the position argument.
                activity.headerItems.get(activity.eraserIndex).visited = true;
                activity.adapter.setItems(activity.headerItems);
                // Bottom cells lose their marks so that no colour tool looks active while erasing.
                // rebuildToolbar then redraws them.
                for (Cell cell : activity.bottomItems) cell.visited = false;
                activity.rebuildToolbar();
                break;
            case 2:
                DrawView paintView = activity.paintView;
                // Paths and paints are cleared together so they stay the same length. Both redo
                // lists are emptied too, so a refresh cannot be redone.
                paintView.paths.clear();
                paintView.paints.clear();
                paintView.redoPaths.clear();
                paintView.redoPaints.clear();
                // invalidate makes the view redraw now that there is nothing left to paint.
                paintView.invalidate();
                activity.updateUndoRedoButtons();
                break;
            case 3:
                GalleryHelper.toggleFavorite(activity, activity.refId);
                activity.updateFavoriteIcon();
                // The header list is handed back so that the favourite cell's changed icon is
                // redrawn.
                activity.adapter.setItems(activity.headerItems);
                break;
            case 4:
                showSaveDialog();
                break;
        }
    }

    /**
     * Previews the drawing with or without the step image, then saves it or shares it.
     */
    public void showSaveDialog() {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_save_drawing);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(Objects.requireNonNull(dialog.getWindow()).getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTheme;
        ImageView preview = dialog.findViewById(R.id.imageView);
        ImageView showButton = dialog.findViewById(R.id.btn_show_image);
        ImageView hideButton = dialog.findViewById(R.id.btn_hide_image);
        ImageView saveButton = dialog.findViewById(R.id.btn_save);
        ImageView shareButton = dialog.findViewById(R.id.btn_share);
        ImageView closeButton = dialog.findViewById(R.id.btn_close);
        // Only save, share and close get ButtonScaler; show and hide do not.
        ButtonScaler.attach(saveButton);
        ButtonScaler.attach(shareButton);
        ButtonScaler.attach(closeButton);
        // The preview starts as the screen shows the drawing now.
        if (activity.baseImageView.getVisibility() == View.VISIBLE) {
            activity.showOriginal(preview, null);
        } else {
            activity.hideOriginal(preview, null);
        }
        // The initial preview calls above pass null for the view, while button taps pass the
        // tapped view.
        showButton.setOnClickListener(view -> activity.showOriginal(preview, view));
        hideButton.setOnClickListener(view -> activity.hideOriginal(preview, view));
        saveButton.setOnClickListener(view -> {
            // shareMode is set before saveWithPermission runs, so the save path can tell which
            // button was chosen.
            activity.shareMode = false;
            activity.saveWithPermission(dialog, view);
        });
        shareButton.setOnClickListener(view -> {
            activity.shareMode = true;
            activity.saveWithPermission(dialog, view);
        });
        // Close only dismisses the dialog; nothing is saved or shared.
        closeButton.setOnClickListener(view -> DrawingActivity.dismissDialog(dialog, view));
        dialog.show();
    }
}
