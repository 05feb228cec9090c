/*
 * Robolectric tests of the gallery of saved work, and of the share screen that follows a save.
 * saveColoring and saveDrawing write real files first. gallery then opens GalleryActivity with the
 * intent that the home page's My work button starts, and tab, list and item reach into its
 * fragments' rows. Saved files and colour swatches persist for the rest of a test, so counts and
 * row indexes depend on the saves and deletes made earlier in that test. The saves come before the
 * gallery is opened, which is why the first test opens a fresh gallery to see them.
 */
package com.galrilio.socutegirls;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.coloring.dialogs.GalleryHelper;
import app.model.ColorSwatch;
import app.ui.ColorFragment;
import app.ui.PaintingFragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class GalleryTest extends AppTest {

    /** Colours a picture of the list and saves it as the app does; returns the share screen's intent. */
    static Intent saveColoring(int picture) {
        ColoringTest.grantStorage();
        ColoringActivity coloring = ColoringTest.open(picture);
        ColoringTest.tapPage(coloring, 180, 180);
        ColoringTest.header(coloring, 4);
        // Moves the clock on a second before reading the started activity, so that anything the
        // save posted to run later within that second has run. The intent is read from the
        // coloring screen, not from the share screen.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        return shadowOf(coloring).getNextStartedActivity();
    }

    /**
     * Like saveColoring, but for a drawing from DrawingTest.princess: after the stroke and the
     * header press, the save is confirmed in the dialog that opens, and the share screen's intent
     * is returned.
     */
    static Intent saveDrawing() {
        ColoringTest.grantStorage();
        DrawingActivity drawing = DrawingTest.princess();
        DrawingTest.stroke(drawing);
        DrawingTest.header(drawing, 4);
        click(dialog().getWindow().getDecorView(), R.id.btn_save);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        return shadowOf(drawing).getNextStartedActivity();
    }

    /**
     * Opens the gallery as the home page does: the intent that btn_mywork starts gets IsDrawing
     * before GalleryActivity is started with it. True opens on the Drawing tab (page 1), false on
     * the Coloring tab (page 0).
     */
    static GalleryActivity gallery(boolean drawing) {
        HomePage home = start(HomePage.class, new Intent());
        // Drops what HomePage started while launching, so the next started activity is the one the
        // click causes.
        shadowOf(home).clearNextStartedActivities();
        click(home.getWindow().getDecorView(), R.id.btn_mywork);
        Intent intent = shadowOf(home).getNextStartedActivity().putExtra("IsDrawing", drawing);
        return start(GalleryActivity.class, intent);
    }

    /**
     * Returns the first attached fragment of the given type; with none, the AssertionError fails
     * the test and names the type.
     */
    static <T extends Fragment> T tab(GalleryActivity gallery, Class<T> type) {
        for (Fragment fragment : gallery.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static RecyclerView list(Fragment tab) {
        return tab.getView().findViewById(R.id.recyclerView);
    }

    /**
     * getChildAt counts only rows that are laid out, so an n past them gives null and a
     * NullPointerException rather than a failed assertion.
     */
    static View item(Fragment tab, int n, int id) {
        return list(tab).getChildAt(n).findViewById(id);
    }

    /**
     * Both tabs start with their no-data text. After two colorings and one drawing, a new gallery
     * opened with IsDrawing true is on page 1, shows the colorings in a two-column grid, and its
     * drawing row holds a decoded bitmap. The back button and the system back both start HomePage.
     */
    @Test
    public void tabsListTheSavedWorkOfEachFolder() {
        GalleryActivity gallery = gallery(false);
        TabLayout tabs = gallery.tabLayout;
        assertEquals("Coloring", tabs.getTabAt(0).getText().toString());
        assertEquals("Drawing", tabs.getTabAt(1).getText().toString());
        assertEquals(0, gallery.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, tab(gallery, ColorFragment.class).txtNoData.getVisibility());
        assertEquals(View.VISIBLE, tab(gallery, PaintingFragment.class).textNoData.getVisibility());

        saveColoring(0);
        saveColoring(1);
        saveDrawing();
        gallery = gallery(true);
        assertEquals(1, gallery.viewPager.getCurrentItem());
        ColorFragment colorings = tab(gallery, ColorFragment.class);
        assertEquals(2, list(colorings).getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) list(colorings).getLayoutManager()).getSpanCount());
        assertEquals(View.GONE, colorings.txtNoData.getVisibility());
        PaintingFragment drawings = tab(gallery, PaintingFragment.class);
        assertEquals(1, list(drawings).getAdapter().getItemCount());
        assertEquals(View.GONE, drawings.textNoData.getVisibility());
        assertNotNull(((BitmapDrawable) ((ImageView) item(drawings, 0, R.id.imageView)).getDrawable()).getBitmap());

        click(gallery.getWindow().getDecorView(), R.id.btn_back);
        assertEquals(HomePage.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
        gallery.onBackPressed();
        assertEquals(HomePage.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Deleting asks first: closing the question keeps every file, while btn_right removes the
     * file, its row and its colour swatch, leaving only the other row's swatch. The test takes row
     * 0 to be the first path that listColoringFiles gives.
     */
    @Test
    public void deleteAsksThenRemovesTheFileTheRowAndTheSwatch() {
        saveColoring(0);
        saveColoring(1);
        saveDrawing();
        GalleryActivity gallery = gallery(false);
        ColorFragment colorings = tab(gallery, ColorFragment.class);
        List<String> files = GalleryHelper.listColoringFiles(gallery);
        // Read before the delete, so the surviving swatch can be matched to row 1.
        int keptRef = colorings.colorModels.get(1).refId;

        item(colorings, 0, R.id.img_delete).performClick();
        idle();
        // Closing the question deletes nothing: both coloring files are still listed afterwards.
        click(dialog().getWindow().getDecorView(), R.id.btn_close);
        assertEquals(2, GalleryHelper.listColoringFiles(gallery).size());
        item(colorings, 0, R.id.img_delete).performClick();
        idle();
        Dialog confirm = dialog();
        // btn_right confirms; the question closes and the delete is done by the time the click
        // returns, since the checks run with no idle() in between.
        click(confirm.getWindow().getDecorView(), R.id.btn_right);
        assertFalse(confirm.isShowing());
        assertFalse(new File(files.get(0)).exists());
        assertEquals(1, list(colorings).getAdapter().getItemCount());
        List<ColorSwatch> swatches = GalleryHelper.loadColorModels(gallery);
        assertEquals(1, swatches.size());
        assertEquals(keptRef, swatches.get(0).refId);

        PaintingFragment drawings = tab(gallery, PaintingFragment.class);
        // Deleting the only drawing empties the tab, which brings back its no-data text.
        item(drawings, 0, R.id.img_delete).performClick();
        idle();
        click(dialog().getWindow().getDecorView(), R.id.btn_right);
        assertTrue(GalleryHelper.listDrawingFiles(gallery).isEmpty());
        assertEquals(0, list(drawings).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, drawings.textNoData.getVisibility());
    }

    /**
     * Edit on a coloring row starts ColoringActivity in edit mode with that row's file and the
     * ref_id of the picture it was coloured from, which is picture + 1. The princess of picture 0
     * gives 1 and the fairy of picture 1 gives 2. On the drawing row the same button shares
     * instead.
     */
    @Test
    public void editOpensTheColoringOfThatFileAndShareSendsADrawing() {
        String princess = saveColoring(0).getStringExtra("imagePath");
        String fairy = saveColoring(1).getStringExtra("imagePath");
        saveDrawing();
        GalleryActivity gallery = gallery(false);
        ColorFragment colorings = tab(gallery, ColorFragment.class);
        List<String> files = GalleryHelper.listColoringFiles(gallery);
        for (int row = 0; row < 2; row++) {
            item(colorings, row, R.id.img_edit).performClick();
            Intent edit = shadowOf(gallery).getNextStartedActivity();
            assertEquals(ColoringActivity.class.getName(), edit.getComponent().getClassName());
            assertTrue(edit.getBooleanExtra("IsEdit", false));
            assertEquals(files.get(row), edit.getStringExtra("imagePath"));
            assertEquals(files.get(row).equals(princess) ? 1 : 2, edit.getIntExtra("ref_id", 0));
        }
        // Confirms that the other row is the fairy, so the 2 expected above belongs to it.
        assertTrue(files.contains(fairy));

        item(tab(gallery, PaintingFragment.class), 0, R.id.img_edit).performClick();
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, whose stream is a content: Uri rather than a file
        // path.
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
    }

    /**
     * The creation dialog opened from a row pages through every saved coloring with arrow buttons.
     * At the first and last page their icons change to the disable ones, and pressing them there
     * does nothing.
     */
    @Test
    public void creationDialogPagesSharesEditsDeletesAndCloses() {
        Map<String, Integer> refs = new HashMap<>();
        // Maps each saved path to its ref id, picture + 1, so picture 2 maps to 3.
        for (int picture = 0; picture < 3; picture++) refs.put(saveColoring(picture).getStringExtra("imagePath"), picture + 1);
        GalleryActivity gallery = gallery(false);
        ColorFragment colorings = tab(gallery, ColorFragment.class);
        List<String> files = GalleryHelper.listColoringFiles(gallery);
        // Row 1 opens the dialog on page 1 of three, so both arrows start blue.
        list(colorings).getChildAt(1).performClick();
        idle();
        Dialog creation = dialog();
        ViewPager pager = creation.findViewById(R.id.viewPager);
        ImageView next = creation.findViewById(R.id.btn_next);
        ImageView previous = creation.findViewById(R.id.btn_previous);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.drawable.forward_blue, DrawingTest.drawable(next));
        assertEquals(R.drawable.previous_blue, DrawingTest.drawable(previous));
        touch(next, 5, 5);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(R.drawable.forward_disable, DrawingTest.drawable(next));
        touch(next, 5, 5);
        assertEquals(2, pager.getCurrentItem());
        touch(previous, 5, 5);
        touch(previous, 5, 5);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(R.drawable.previous_disable, DrawingTest.drawable(previous));
        // after a swipe by hand the arrows go on from the page shown
        pager.setCurrentItem(2);
        touch(previous, 5, 5);
        assertEquals(1, pager.getCurrentItem());
        touch(next, 5, 5);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(R.drawable.forward_disable, DrawingTest.drawable(next));
        pager.setCurrentItem(0);

        assertEquals(View.VISIBLE, creation.findViewById(R.id.btn_edit_image).getVisibility());
        click(creation.getWindow().getDecorView(), R.id.btn_share);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(gallery).getNextStartedActivity().getAction());
        click(creation.getWindow().getDecorView(), R.id.btn_edit_image);
        Intent edit = shadowOf(gallery).getNextStartedActivity();
        assertTrue(edit.getBooleanExtra("IsEdit", false));
        assertEquals(files.get(0), edit.getStringExtra("imagePath"));
        assertEquals(refs.get(files.get(0)).intValue(), edit.getIntExtra("ref_id", 0));

        // closing only refreshes the tab: every file keeps its model
        click(creation.getWindow().getDecorView(), R.id.btn_close);
        assertFalse(creation.isShowing());
        assertEquals(3, GalleryHelper.loadColorModels(gallery).size());
        assertEquals(3, list(colorings).getAdapter().getItemCount());

        // deleting a page other than the one opened asks, then opens the dialog again
        list(colorings).getChildAt(1).performClick();
        idle();
        creation = dialog();
        // Back to page 0, so the page deleted is not page 1, the one that was opened.
        touch(creation.findViewById(R.id.btn_previous), 5, 5);
        click(creation.getWindow().getDecorView(), R.id.btn_delete);
        assertFalse(creation.isShowing());
        click(dialog().getWindow().getDecorView(), R.id.btn_right);
        assertFalse(new File(files.get(0)).exists());
        // creation was dismissed above, so the dialog shown now is a new one built over the two
        // files left.
        assertTrue(dialog().isShowing());
        assertEquals(2, ((ViewPager) dialog().findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals(Arrays.asList(refs.get(files.get(1)), refs.get(files.get(2))), refIds(gallery));

        // deleting the page opened closes the dialog and refreshes the tab
        click(dialog().getWindow().getDecorView(), R.id.btn_close);
        // With files.get(0) gone, row 1 is files.get(2), so the dialog opens on that file and
        // deleting its page removes it, leaving only files.get(1).
        list(colorings).getChildAt(1).performClick();
        idle();
        click(dialog().getWindow().getDecorView(), R.id.btn_delete);
        click(dialog().getWindow().getDecorView(), R.id.btn_right);
        assertFalse(new File(files.get(2)).exists());
        assertEquals(1, list(colorings).getAdapter().getItemCount());
        assertEquals(Collections.singletonList(refs.get(files.get(1))), refIds(gallery));
        // The fragment's own model list shrinks too, not just the stored swatches.
        assertEquals(1, colorings.colorModels.size());
    }

    /**
     * Ref ids of the stored swatches in the order loadColorModels returns them, so the tests also
     * check the order that is left after a delete.
     */
    static List<Integer> refIds(Context context) {
        List<Integer> ids = new ArrayList<>();
        for (ColorSwatch swatch : GalleryHelper.loadColorModels(context)) ids.add(swatch.refId);
        return ids;
    }

    /**
     * With a single drawing the dialog has one page, so both arrows start disabled, and a drawing
     * has no edit button.
     */
    @Test
    public void drawingsCreationDialogHasNoEdit() {
        saveDrawing();
        GalleryActivity gallery = gallery(true);
        list(tab(gallery, PaintingFragment.class)).getChildAt(0).performClick();
        idle();
        Dialog creation = dialog();
        assertEquals(View.GONE, creation.findViewById(R.id.btn_edit_image).getVisibility());
        assertEquals(R.drawable.forward_disable, DrawingTest.drawable(creation.findViewById(R.id.btn_next)));
        assertEquals(R.drawable.previous_disable, DrawingTest.drawable(creation.findViewById(R.id.btn_previous)));
    }

    /**
     * The share screen after a coloring save: its image opens a one-page preview, lout_more
     * shares, and btn_edit reopens ColoringActivity on the same file with ref_id 1 for picture 0.
     * Home, back and the system back all start HomePage.
     */
    @Test
    public void shareScreenShowsTheImageAndLeadsOn() {
        Intent saved = saveColoring(0);
        ShareImage share = start(ShareImage.class, saved);
        assertNotNull(((BitmapDrawable) share.savedImage.getDrawable()).getBitmap());
        share.savedImage.performClick();
        idle();
        assertEquals(1, ((ViewPager) dialog().findViewById(R.id.viewPager)).getAdapter().getCount());
        dialog().dismiss();

        click(share.getWindow().getDecorView(), R.id.lout_more);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(share).getNextStartedActivity().getAction());
        click(share.getWindow().getDecorView(), R.id.btn_edit);
        Intent edit = shadowOf(share).getNextStartedActivity();
        assertEquals(ColoringActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(saved.getStringExtra("imagePath"), edit.getStringExtra("imagePath"));
        assertEquals(1, edit.getIntExtra("ref_id", 0));
        for (int id : new int[]{R.id.btn_home, R.id.btn_back}) {
            click(share.getWindow().getDecorView(), id);
            assertEquals(HomePage.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
        }
        share.onBackPressed();
        assertEquals(HomePage.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * With a network, the gallery opens only when the stub's interstitial closes; with no active
     * network, ShareImage makes no interstitial and opens the gallery at once. Both reach the
     * Drawing tab because the save was a drawing.
     */
    @Test
    public void myCreationsOpensTheGalleryThroughTheInterstitialOrAtOnce() {
        ShareImage share = start(ShareImage.class, saveDrawing());
        // Drawings have no edit button on the share screen.
        assertEquals(View.GONE, share.btn_edit.getVisibility());
        assertTrue(share.interstitialAd.isLoaded());
        share.btn_my.performClick();
        // Nothing has started yet: the stub posts onAdClosed to the main looper, and idle() runs
        // it.
        assertNull(shadowOf(share).getNextStartedActivity());
        idle();
        Intent gallery = shadowOf(share).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertTrue(gallery.getBooleanExtra("IsDrawing", false));

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the next ShareImage skip the interstitial.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        share = start(ShareImage.class, saveDrawing());
        assertNull(share.interstitialAd);
        share.btn_my.performClick();
        assertTrue(shadowOf(share).getNextStartedActivity().getBooleanExtra("IsDrawing", false));
    }
}
