/*
 * Robolectric tests that drive the colouring screen the way a user would, from the picture list's
 * image dialog through filling, colour choice, undo and redo, favourites, zoom, saving and
 * leaving. The helpers press header and bottom tool cells by position: header 0 back, 1 refresh, 2
 * redo, 3 undo, 4 save; bottom 0 finished picture, 2 picker, 3 palette list, 4 favourite. Tapping
 * converts a page pixel into view coordinates through the image's current matrix, so it still hits
 * the same pixel after zoom or pan. Pixels are read from the static ColoringActivity.paintBitmap,
 * so every read sees the page of whichever activity last set it, as in the edit test.
 */
package com.galrilio.socutegirls;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.skydoves.colorpickerview.ColorPickerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import app.coloring.dialogs.GalleryHelper;
import app.model.ColorGroups;
import app.model.ColorSwatch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ColoringTest extends AppTest {
    static final int WHITE = Color.WHITE;
    /**
     * The colour a fresh page fills with before any other colour is chosen; the first tests expect
     * every tap to paint this.
     */
    static final int RED = Color.parseColor("#F02640");

    /** The princess page, opened from the picture list's image dialog. */
    static ColoringActivity princess() {
        // Index 0 is the first entry of the picture list.
        return open(0);
    }

    /**
     * Opens the list screen, opens the image dialog for the given list position and presses its
     * colouring button. It runs idle before calling follow, so the work posted by the click has
     * run first.
     */
    static ColoringActivity open(int picture) {
        SelectImage pictures = CategoryListTest.pictures();
        Dialog dialog = CategoryListTest.open(pictures.recyclerView, picture);
        dialog.findViewById(R.id.btn_coloring).performClick();
        idle();
        return follow(pictures, ColoringActivity.class);
    }

    static void header(ColoringActivity coloring, int cell) {
        // The tool cell is pressed by a touch at (5, 5) inside its icon rather than by a click, so
        // the cell's touch handling is what gets exercised.
        View button = coloring.headerRecycler.getChildAt(cell).findViewById(R.id.imageView);
        touch(button, 5, 5);
    }

    static void bottom(ColoringActivity coloring, int cell) {
        View button = coloring.bottomRecycler.getChildAt(cell).findViewById(R.id.imageView);
        touch(button, 5, 5);
    }

    /** Taps the page where the page's pixel (x, y) is shown. */
    static void tapPage(ColoringActivity coloring, int x, int y) {
        float[] point = {x, y};
        // mapPoints applies the view's image matrix to the page point in place, turning page
        // pixels into view coordinates, so the same call works at fit, zoomed or panned scale.
        coloring.imageView.getImageMatrix().mapPoints(point);
        touch(coloring.imageView, point[0], point[1]);
    }

    static int pixel(int x, int y) {
        // Reads the static bitmap, not a given activity's view, so with two colouring screens open
        // it reports the one opened last.
        return ColoringActivity.paintBitmap.getPixel(x, y);
    }

    static void grantStorage() {
        // Grants both storage permissions on the shadow application, so the activity's next
        // permission check passes without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    @Test
    public void opensThePageAtScreenWidthWithPalettesAndTools() {
        ColoringActivity coloring = princess();
        // The view must show the very bitmap object the fills write into; a copy would let the
        // view and the pixel reads disagree.
        Bitmap page = ((BitmapDrawable) coloring.imageView.getDrawable()).getBitmap();
        assertSame(ColoringActivity.paintBitmap, page);
        assertEquals(360, page.getWidth());
        assertEquals(360, page.getHeight());
        assertEquals(WHITE, pixel(180, 180));
        // The last palette group must be Metals, and the pager holds one page per group, 25 in
        // all.
        assertEquals("Metals", ColorGroups.groups.get(ColorGroups.groups.size() - 1).name);
        assertEquals(25, coloring.colorPager.getAdapter().getCount());
        // a second page has the same palettes, not each twice
        assertEquals(25, open(1).colorPager.getAdapter().getCount());
        // Both tool bars lay out all five cells.
        assertEquals(5, coloring.headerRecycler.getChildCount());
        assertEquals(5, coloring.bottomRecycler.getChildCount());
        assertEquals("images/princess_3.png", coloring.bottomTools.get(0).imagePath);
        assertEquals(R.drawable.paint, coloring.bottomTools.get(1).icon);
        assertEquals(R.drawable.fill_1, coloring.bottomTools.get(3).icon);
        // With nothing to undo, the undo cell shows its inactive icon.
        assertEquals(R.drawable.undo_unselected, coloring.headerTools.get(3).icon);
    }

    @Test
    public void aTapFillsTheTouchedRegionOnly() {
        ColoringActivity coloring = princess();
        // The outline's colour is taken before the tap so the test can show the fill stopped at
        // it.
        int outline = pixel(180, 48);
        tapPage(coloring, 180, 180);
        assertEquals(RED, pixel(180, 180));
        // (100, 200) lies in the same enclosed region as the centre and is filled too, while the
        // corner (5, 5), outside the outline, stays white.
        assertEquals(RED, pixel(100, 200));
        assertEquals(outline, pixel(180, 48));
        assertEquals(WHITE, pixel(5, 5));
        // One fill adds one undo entry and switches the undo icon to its active form.
        assertEquals(1, coloring.undoList.size());
        assertEquals(R.drawable.undo, coloring.headerTools.get(3).icon);
        // the outline itself takes no fill
        tapPage(coloring, 180, 48);
        assertEquals(1, coloring.undoList.size());
    }

    /** The swatch row of the palette page that the pager shows. */
    static RecyclerView row(ColoringActivity coloring) {
        // The pager keeps several page views as children at once, so the child index doesn't give
        // the shown page. The title text is matched against the current group's name instead; the
        // last match wins, and the result is null when no child matches.
        String group = ColorGroups.groups.get(coloring.colorPager.getCurrentItem()).name;
        RecyclerView row = null;
        for (int i = 0; i < coloring.colorPager.getChildCount(); i++) {
            View page = coloring.colorPager.getChildAt(i);
            if (((TextView) page.findViewById(R.id.tv_color_name)).getText().toString().equals(group)) row = page.findViewById(R.id.rec_2);
        }
        return row;
    }

    @Test
    public void swatchesPalettePickerAndListChooseTheColour() {
        ColoringActivity coloring = princess();
        // a swatch of the page shown
        coloring.colorPager.setCurrentItem(1);
        idle();
        row(coloring).getChildAt(2).performClick();
        idle();
        String hex = ColorGroups.groups.get(1).colors.get(2).hex;
        // Choosing a swatch sets both the static hex string and the activity's int colour, and
        // must not move the pager.
        assertEquals(hex, ColoringActivity.selectedColorHex);
        assertEquals(Color.parseColor(hex), coloring.selectedColor);
        assertEquals(1, coloring.colorPager.getCurrentItem());
        // The corner is white background, so this fill proves the new colour is what the next tap
        // uses.
        tapPage(coloring, 5, 5);
        assertEquals(Color.parseColor(hex), pixel(5, 5));

        // the palette list jumps to a group and closes; close closes it
        bottom(coloring, 3);
        // Bottom cell 3 shows the palette list inline, as a layout made visible rather than as a
        // dialog.
        assertEquals(View.VISIBLE, coloring.dialogLayout.getVisibility());
        coloring.dialogRecycler.getChildAt(3).performClick();
        idle();
        assertEquals(3, coloring.colorPager.getCurrentItem());
        assertEquals(View.GONE, coloring.dialogLayout.getVisibility());
        bottom(coloring, 3);
        // The close button is looked up from the activity's window, because the list lives in the
        // activity's layout.
        click(coloring.getWindow().getDecorView(), R.id.btn_close);
        assertEquals(View.GONE, coloring.dialogLayout.getVisibility());

        // the colour picker
        bottom(coloring, 2);
        Dialog picker = dialog();
        // (230, 120) on the wheel must give a colour other than the current one, or the later
        // equality check would prove nothing.
        int picked = pick(picker, 230, 120);
        assertNotEquals(coloring.selectedColor, picked);
        click(picker.getWindow().getDecorView(), R.id.btn_select_color);
        assertFalse(picker.isShowing());
        assertEquals(picked, coloring.selectedColor);
        bottom(coloring, 2);
        picker = dialog();
        // The second pick is made and then the picker is closed without selecting, so the colour
        // chosen before must stay.
        pick(picker, 60, 180);
        click(picker.getWindow().getDecorView(), R.id.btn_close_picker);
        assertFalse(picker.isShowing());
        assertEquals(picked, coloring.selectedColor);
    }

    @Test
    @Config(qualifiers = "w240dp-h640dp-mdpi")
    public void onANarrowScreenOnlyTheChosenSwatchStaysMarkedAsItsRowScrolls() {
        ColoringActivity coloring = princess();
        row(coloring).getChildAt(0).performClick();
        idle();
        String hex = ColorGroups.groups.get(0).colors.get(0).hex;
        // the row shows fewer swatches than it holds, so scrolling reuses the views of others
        RecyclerView row = row(coloring);
        // The row is checked at rest, after 300px right, then back; at each point every visible
        // swatch is matched to its adapter position. Its selected mark must be visible exactly
        // when that position's hex equals the chosen one, and the assertion message names the hex
        // that failed.
        for (int scroll : new int[]{0, 300, -300}) {
            row.scrollBy(scroll, 0);
            idle();
            for (int i = 0; i < row.getChildCount(); i++) {
                View swatch = row.getChildAt(i);
                String shown = ColorGroups.groups.get(0).colors.get(row.getChildAdapterPosition(swatch)).hex;
                assertEquals(shown, shown.equals(hex), swatch.findViewById(R.id.img_selected).getVisibility() == View.VISIBLE);
            }
        }
    }

    /** Touches the colour wheel of the picker at (x, y) and returns the colour it shows. */
    static int pick(Dialog picker, float x, float y) {
        ColorPickerView wheel = picker.findViewById(R.id.colorPickerView);
        touch(wheel, x, y);
        // Returns what the library's view reports after the touch, i.e. the colour under the
        // touched point.
        return wheel.getColor();
    }

    @Test
    public void undoRedoAndRefresh() {
        ColoringActivity coloring = princess();
        tapPage(coloring, 180, 180);
        tapPage(coloring, 5, 5);
        // Undo reverts only the latest fill, the corner, and leaves the centre red; the redo cell
        // turns active.
        header(coloring, 3);
        assertEquals(WHITE, pixel(5, 5));
        assertEquals(RED, pixel(180, 180));
        assertEquals(R.drawable.redo, coloring.headerTools.get(2).icon);
        // Redo repaints the corner, and with the redo list empty again its icon goes back to
        // inactive.
        header(coloring, 2);
        assertEquals(RED, pixel(5, 5));
        assertEquals(R.drawable.redo_unselected, coloring.headerTools.get(2).icon);
        // Undo and redo must draw into the same bitmap object rather than swap in a new one.
        assertSame(ColoringActivity.paintBitmap, ((BitmapDrawable) coloring.imageView.getDrawable()).getBitmap());
        // a new fill after an undo leaves nothing to redo
        header(coloring, 3);
        tapPage(coloring, 5, 5);
        assertTrue(coloring.redoList.isEmpty());

        // Refresh clears every fill and empties both history lists.
        header(coloring, 1);
        assertEquals(WHITE, pixel(5, 5));
        assertEquals(WHITE, pixel(180, 180));
        assertTrue(coloring.undoList.isEmpty());
        assertTrue(coloring.redoList.isEmpty());
        assertEquals(R.drawable.undo_unselected, coloring.headerTools.get(3).icon);
    }

    @Test
    public void favouriteToolAndFinishedPicture() {
        ColoringActivity coloring = princess();
        bottom(coloring, 4);
        // CategoryListTest.favourite reads back the favourite flag stored for picture 1; the same
        // cell sets it and then clears it, and the icon alternates with it.
        assertEquals(1, CategoryListTest.favourite(coloring, 1));
        assertEquals(R.drawable.fav_red_unselect, coloring.bottomTools.get(4).icon);
        bottom(coloring, 4);
        assertEquals(0, CategoryListTest.favourite(coloring, 1));
        assertEquals(R.drawable.un_fav_select_1, coloring.bottomTools.get(4).icon);

        // This cell responds to a click, unlike the touched tool cells, and shows the finished
        // picture that bottomTools entry 0 names.
        coloring.bottomRecycler.getChildAt(0).findViewById(R.id.imageView).performClick();
        idle();
        Dialog picture = dialog();
        assertTrue(picture.isShowing());
        Bitmap shown = ((BitmapDrawable) ((android.widget.ImageView) picture.findViewById(R.id.imageView)).getDrawable()).getBitmap();
        assertTrue(shown.sameAs(GalleryHelper.loadAssetBitmap(coloring, "images/princess_3.png")));
    }

    @Test
    public void pinchZoomsAndDragPans() {
        ColoringActivity coloring = princess();
        float[] before = new float[9];
        coloring.imageView.getImageMatrix().getValues(before);
        long t = SystemClock.uptimeMillis();
        // Two pointers need distinct ids, so the second is set to 1 and the first keeps the
        // default 0.
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        View view = coloring.imageView;
        // The first finger goes down alone at (150, 150).
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 150, 0));
        float[][] spread = {{150, 150, 160, 160}, {60, 60, 240, 240}, {20, 20, 300, 300}, {0, 0, 340, 340}};
        // The second finger joins as pointer index 1, encoded into the action's pointer-index
        // bits. The pair then spreads from 10px apart to 340px over three moves before that finger
        // lifts and the gesture ends.
        view.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), ids, spread[0]));
        view.dispatchTouchEvent(pinch(t + 20, MotionEvent.ACTION_MOVE, ids, spread[1]));
        view.dispatchTouchEvent(pinch(t + 40, MotionEvent.ACTION_MOVE, ids, spread[2]));
        view.dispatchTouchEvent(pinch(t + 60, MotionEvent.ACTION_MOVE, ids, spread[3]));
        view.dispatchTouchEvent(pinch(t + 80, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), ids, spread[3]));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 0, 0, 0));
        // The spread must give a zoom above 1.5, and a pinch must never count as a fill.
        assertTrue(coloring.imageView.currentZoom > 1.5f);
        assertEquals(0, coloring.undoList.size());

        float[] zoomed = new float[9];
        coloring.imageView.getImageMatrix().getValues(zoomed);
        // A one-finger drag of (+40, +20) must move the translation but keep the scale.
        view.dispatchTouchEvent(MotionEvent.obtain(t + 200, t + 200, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 200, t + 220, MotionEvent.ACTION_MOVE, 140, 120, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 200, t + 240, MotionEvent.ACTION_UP, 140, 120, 0));
        float[] panned = new float[9];
        coloring.imageView.getImageMatrix().getValues(panned);
        assertEquals(zoomed[Matrix.MSCALE_X], panned[Matrix.MSCALE_X], 0.001f);
        assertNotEquals(zoomed[Matrix.MTRANS_X], panned[Matrix.MTRANS_X], 0.5f);

        // a tap while zoomed still fills the pixel under the finger
        tapPage(coloring, 180, 180);
        assertEquals(RED, pixel(180, 180));

        // fitToView must restore exactly the matrix the page opened with.
        coloring.imageView.fitToView();
        float[] fitted = new float[9];
        coloring.imageView.getImageMatrix().getValues(fitted);
        assertArrayEquals(before, fitted, 0.001f);
    }

    /**
     * xy holds {x0, y0, x1, y1} for pointers 0 and 1. The event reports a down time 20ms before
     * its own time, no meta or button state, precision 1 on both axes, and zero for device, edge
     * flags, source and flags.
     */
    static MotionEvent pinch(long time, int action, MotionEvent.PointerProperties[] ids, float[] xy) {
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = xy[0];
        coords[0].y = xy[1];
        coords[1].x = xy[2];
        coords[1].y = xy[3];
        return MotionEvent.obtain(time - 20, time, action, 2, ids, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void saveAsksForStorageThenWritesThePageAndOpensTheShareScreen() throws Exception {
        ColoringActivity coloring = princess();
        tapPage(coloring, 180, 180);
        // The save cell first asks for storage, and the request must carry the activity's own
        // request code.
        header(coloring, 4);
        assertEquals(coloring.permissionRequestCode, shadowOf(coloring).getLastRequestedPermission().requestCode);
        // Clears earlier started activities, so the later checks see only what the save starts.
        shadowOf(coloring).clearNextStartedActivities();
        grantStorage();
        // a page that can't be written (here the folder's name is taken by a file) is not saved
        File folder = new File(coloring.getExternalFilesDir(null), "PrincessPaint/Coloring");
        folder.getParentFile().mkdirs();
        // A plain file is created where the save folder belongs, so the folder can't be made
        // there.
        assertTrue(folder.createNewFile());
        // Grant code 0 is PackageManager.PERMISSION_GRANTED; delivering it is what resumes the
        // pending save.
        coloring.onRequestPermissionsResult(1, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, new int[]{0});
        idle();
        assertNull(shadowOf(coloring).getNextStartedActivity());
        assertTrue(GalleryHelper.loadColorModels(coloring).isEmpty());
        assertFalse(coloring.isSaved);
        assertTrue(folder.delete());

        // With the blocking file gone, the same grant now writes the page and opens the share
        // screen.
        coloring.onRequestPermissionsResult(1, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, new int[]{0});
        idle();
        Intent share = shadowOf(coloring).getNextStartedActivity();
        assertEquals(ShareImage.class.getName(), share.getComponent().getClassName());
        String path = share.getStringExtra("imagePath");
        // The image lands in PrincessPaint/Coloring under the app's external files folder and
        // keeps the red centre fill.
        assertEquals(new File(coloring.getExternalFilesDir(null), "PrincessPaint/Coloring").getAbsolutePath(), new File(path).getParent());
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(RED, saved.getPixel(180, 180));
        // The saved entry refers to picture 1, and that id is passed on to the share screen.
        ColorSwatch swatch = GalleryHelper.loadColorModels(coloring).get(0);
        assertEquals(1, swatch.refId);
        assertEquals(1, share.getIntExtra("ref_id", 0));

        // leaving after a save asks nothing
        coloring.onBackPressed();
        assertTrue(coloring.isFinishing());
    }

    @Test
    public void editingASavedPageOverwritesItAndCloses() throws Exception {
        // Storage is granted first, so the first save writes without a prompt and gives a path to
        // edit.
        grantStorage();
        ColoringActivity first = princess();
        header(first, 4);
        String path = shadowOf(first).getNextStartedActivity().getStringExtra("imagePath");

        // Reopening with IsEdit, the saved path and ref_id 1 loads the saved, still blank page, so
        // the corner starts white.
        Intent edit = new Intent().putExtra("imagePath", path).putExtra("IsEdit", true).putExtra("ref_id", 1);
        ColoringActivity coloring = start(ColoringActivity.class, edit);
        assertEquals(WHITE, pixel(5, 5));
        tapPage(coloring, 5, 5);
        assertEquals(RED, pixel(5, 5));
        // Saving an edit finishes the screen and writes over the same file: afterwards there is
        // still one file and one entry, and the file on disk holds the new fill.
        header(coloring, 4);
        assertTrue(coloring.isFinishing());
        assertEquals(1, GalleryHelper.listColoringFiles(coloring).size());
        assertEquals(1, GalleryHelper.loadColorModels(coloring).size());
        assertEquals(RED, BitmapFactory.decodeFile(path).getPixel(5, 5));
    }

    @Test
    public void backBeforeASaveAsks() {
        ColoringActivity coloring = princess();
        // The back cell opens the exit dialog; closing it keeps the screen. The back key shows the
        // dialog again, and btn_right confirms leaving.
        header(coloring, 0);
        Dialog exit = dialog();
        click(exit.getWindow().getDecorView(), R.id.btn_close);
        assertFalse(exit.isShowing());
        assertFalse(coloring.isFinishing());
        coloring.onBackPressed();
        click(dialog().getWindow().getDecorView(), R.id.btn_right);
        assertTrue(coloring.isFinishing());
    }
}
