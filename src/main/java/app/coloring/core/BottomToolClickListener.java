/*
 * Handles the coloring screen's bottom tool row by changing ColoringActivity's public state
 * directly. A press on any cell previews the last image of subCategoryImages. A release picks its
 * action by position: paint marks cell 1 as the only visited cell, drop opens a colour picker
 * dialog, fill shows dialogLayout, and favourite flips the stored flag and the icon. Every release
 * ends by handing bottomTools back to the adapter, so the highlight is redrawn.
 */
package app.coloring.core;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import app.coloring.dialogs.GalleryHelper;
import app.model.Cell;
import app.model.ColorViewHolder;
import c.c.a.adapter.ToolsAdapter;

import com.galrilio.socutegirls.ColoringActivity;
import com.galrilio.socutegirls.R;
import com.skydoves.colorpickerview.ColorPickerView;
import com.skydoves.colorpickerview.listeners.ColorListener;
import com.skydoves.colorpickerview.sliders.BrightnessSlideBar;

import java.util.Objects;

/**
 * The coloring screen's bottom cells, in their order after the reverse in ColoringActivity:
 * finished picture(0), paint(1), drop(2), fill(3), favourite(4).
 */
public class BottomToolClickListener implements ToolsAdapter.ToolListener {
    public final ColoringActivity activity;

    public BottomToolClickListener(ColoringActivity activity) {
        this.activity = activity;
    }

    /**
     * Only the picture cell is an asset cell: it shows the last step, the finished picture.
     */
    @Override
    public void onToolClick(int position) {
        // The asset path uses the last entry of subCategoryImages, so that list must be non-empty
        // when a cell is pressed.
        GalleryHelper.showDisplayDialog(activity, "images/" + activity.subCategoryImages.get(activity.subCategoryImages.size() - 1));
    }

    @Override
    public void onToolRelease(int position) {
        switch (position) {
            case 1:
                // Every mark is cleared first so that exactly one cell stays marked, in this case
                // the paint cell.
                for (Cell cell : activity.bottomTools) cell.visited = false;
                activity.bottomTools.get(1).visited = true;
                break;
            case 2:
                showColorPicker();
                break;
            case 3:
                activity.dialogLayout.setVisibility(View.VISIBLE);
                break;
            case 4:
                GalleryHelper.toggleFavorite(activity, activity.refId);
                activity.updateFavoriteIcon();
                break;
        }
        // This runs for every position, including 0 and positions without a case, so the adapter
        // always gets the current visited flags.
        activity.bottomToolsAdapter.setItems(activity.bottomTools);
    }

    public void showColorPicker() {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_select_color_pallete);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // requireNonNull fails at once with NullPointerException if the dialog has no window. The
        // later getWindow calls rely on that check.
        lp.copyFrom(Objects.requireNonNull(dialog.getWindow()).getAttributes());
        // The dialog fills the screen's width, while its height follows the layout's content.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ColorPickerView pickerView = dialog.findViewById(R.id.colorPickerView);
        BrightnessSlideBar brightnessSlideBar = dialog.findViewById(R.id.brightnessSlide);
        ImageView closeButton = dialog.findViewById(R.id.btn_close_picker);
        ImageView selectButton = dialog.findViewById(R.id.btn_select_color);
        pickerView.attachBrightnessSlider(brightnessSlideBar);
        pickerView.setFlagView(new ColorViewHolder(activity, R.layout.layout_flag));
        // Holds the picked colour until select is pressed; the current fill colour until then.
        int[] pickedColor = {activity.selectedColor};
        // The listener writes into the one-element array because a lambda can only capture
        // effectively final locals.
        pickerView.setColorListener((ColorListener) (color, fromUser) -> ColoringActivity.storeValue(pickedColor, color, fromUser));
        // confirmColor gets the same array, so it sees the last colour the listener stored. If the
        // picker never moved, that is still the current fill colour.
        selectButton.setOnClickListener(view -> activity.confirmColor(pickedColor, dialog, view));
        closeButton.setOnClickListener(view -> ColoringActivity.dismissDialog(dialog, view));
        dialog.show();
    }
}
