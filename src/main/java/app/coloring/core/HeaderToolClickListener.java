/*
 * Handles the coloring screen's header row on release. Back leaves at once. Refresh restores the
 * original page and drops all history. Redo and undo move FillSeed entries between redoList and
 * undoList. Save writes the image once both storage permissions are held and otherwise requests
 * them. Every branch except back ends by refreshing the undo and redo icons.
 */
package app.coloring.core;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.async.FloodFillTask;
import app.model.FillSeed;
import c.c.a.adapter.ToolsAdapter;

import com.galrilio.socutegirls.ColoringActivity;


/**
 * The coloring screen's header cells, in the order ColoringActivity adds them: back(0),
 * refresh(1), redo(2), undo(3), save(4).
 */
public class HeaderToolClickListener implements ToolsAdapter.ToolListener {
    public static final String[] STORAGE_PERMISSIONS = {
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    public final ColoringActivity activity;

    public HeaderToolClickListener(ColoringActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onToolClick(int position) {
    }

    @Override
    public void onToolRelease(int position) {
        switch (position) {
            case 0:
                activity.onBackPressed();
                // This returns instead of breaking, so no icon update runs once the screen is
                // leaving.
                return;
            case 1:
                restoreOriginal();
                activity.undoList.clear();
                activity.redoList.clear();
                break;
            case 2:
                if (!activity.redoList.isEmpty()) {
                    // Redo takes the newest undone fill, repeats it on the current page and pushes
                    // it back onto the undo stack.
                    FillSeed seed = activity.redoList.remove(activity.redoList.size() - 1);
                    fill(seed);
                    activity.undoList.add(seed);
                }
                break;
            case 3:
                if (!activity.undoList.isEmpty()) {
                    activity.redoList.add(activity.undoList.remove(activity.undoList.size() - 1));
                    // Fills can't be taken back one by one, so the page starts again from the
                    // original and every fill that remains is made again, in order.
                    restoreOriginal();
                    // Each replay uses the seed's stored target colour, which is the colour the
                    // pixel had before that fill.
                    for (FillSeed seed : activity.undoList) fill(seed);
                }
                break;
            case 4:
                if (hasPermission(STORAGE_PERMISSIONS[0]) && hasPermission(STORAGE_PERMISSIONS[1])) {
                    activity.new SaveImageTask().execute();
                } else {
                    // The answer comes back to the activity under permissionRequestCode; nothing
                    // is saved in this call.
                    ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, activity.permissionRequestCode);
                }
                break;
        }
        activity.updateUndoRedoIcons();
    }

    public boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void restoreOriginal() {
        Bitmap original = ColoringActivity.originalBitmap;
        // A fresh mutable copy is made every time, so fills never touch originalBitmap, which
        // stays the base for every restore.
        ColoringActivity.paintBitmap = original.copy(original.getConfig(), true);
        activity.imageView.setImageBitmap(ColoringActivity.paintBitmap);
    }

    public void fill(FillSeed seed) {
        // A new task is built on whatever paintBitmap is at call time, so replays must come after
        // restoreOriginal swaps the bitmap.
        new FloodFillTask(ColoringActivity.paintBitmap, seed.seed, seed.targetColor, seed.fillColor, activity.imageView).execute();
    }
}
