/*
 * Screen tests for the picture list and the favourites list, run against the bundled data of four
 * pictures. They reach the lists from the home screen as a user would and open a picture's dialog
 * by tapping its row. They then check the database, the last toast and the next started intent.
 * Row n holds the picture with ref_id n + 1, which is why the favourite and intent checks use n +
 * 1.
 */
package com.galrilio.socutegirls;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.database.DatabaseManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class CategoryListTest extends AppTest {

    static SelectImage pictures() {
        HomePage home = start(HomePage.class, new Intent());
        // Whatever the home screen started on creation is cleared, so follow sees only the intent
        // from the start button.
        shadowOf(home).clearNextStartedActivities();
        click(home.getWindow().getDecorView(), R.id.btn_start);
        return follow(home, SelectImage.class);
    }

    /** Taps the n-th picture of a list and returns the image dialog that it opens. */
    static Dialog open(RecyclerView list, int n) {
        // getChildAt counts laid-out child views, so n must be one of the rows currently on
        // screen.
        list.getChildAt(n).performClick();
        idle();
        return dialog();
    }

    /**
     * The database is opened and closed around a single read, so no connection outlives the call.
     * The result is 1 for a favourite and 0 otherwise, as the assertions below use it.
     */
    static int favourite(Context context, int id) {
        DatabaseManager database = DatabaseManager.getInstance(context);
        database.open();
        int fav = database.getFavorite(id);
        database.close();
        return fav;
    }

    @Test
    public void picturesListEveryCategoryInTwoColumns() {
        SelectImage pictures = pictures();
        RecyclerView list = pictures.recyclerView;
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(4, list.getAdapter().getItemCount());
        String[] names = {"Princess", "Fairy", "Mermaid", "Ballerina"};
        for (int i = 0; i < names.length; i++) {
            View item = list.getChildAt(i);
            assertEquals(names[i], ((TextView) item.findViewById(R.id.tv_main_cat_name)).getText().toString());
            // Every tile must hold a drawable with an actual bitmap behind it.
            assertNotNull(((BitmapDrawable) ((ImageView) item.findViewById(R.id.img_cat_main)).getDrawable()).getBitmap());
        }
    }

    @Test
    public void imageDialogFavouriteDrawingColoringAndCancel() {
        SelectImage pictures = pictures();
        Dialog dialog = open(pictures.recyclerView, 1);
        assertNotNull(((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.imageView)).getDrawable()).getBitmap());
        ImageView fav = dialog.findViewById(R.id.img_fav);
        // The icon is identified by the resource it was created from, as recorded by the shadow.
        assertEquals(R.drawable.un_fav_select_1, shadowOf(fav.getDrawable()).getCreatedFromResId());
        click(dialog.getWindow().getDecorView(), R.id.img_fav);
        // Row 1 is ref_id 2: the first tap stores 1 and the second tap restores 0.
        assertEquals(1, favourite(pictures, 2));
        assertEquals(R.drawable.fav_red_unselect, shadowOf(fav.getDrawable()).getCreatedFromResId());
        click(dialog.getWindow().getDecorView(), R.id.img_fav);
        assertEquals(0, favourite(pictures, 2));

        click(dialog.getWindow().getDecorView(), R.id.btn_drawing);
        // The dialog is closed, and the drawing screen's intent carries the picture's ref_id.
        assertFalse(dialog.isShowing());
        Intent drawing = shadowOf(pictures).getNextStartedActivity();
        assertEquals(DrawingActivity.class.getName(), drawing.getComponent().getClassName());
        assertEquals(2, drawing.getIntExtra("ref_id", 0));

        dialog = open(pictures.recyclerView, 2);
        // Cancel only closes the dialog, so no intent is started.
        click(dialog.getWindow().getDecorView(), R.id.btn_cancel);
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(pictures).getNextStartedActivity());
    }

    @Test
    public void missingStepsOrPageShowAToast() {
        SelectImage pictures = pictures();
        DatabaseManager database = DatabaseManager.getInstance(pictures);
        database.open();
        // Deleting ref 3's rows leaves the Mermaid with no step images for drawing.
        database.database.execSQL("delete from sub_category where ref_id = 3");
        database.close();
        Dialog dialog = open(pictures.recyclerView, 2);
        click(dialog.getWindow().getDecorView(), R.id.btn_drawing);
        assertEquals(pictures.getString(R.string.images_error), ShadowToast.getTextOfLatestToast());
        // On this error the dialog stays open and nothing is started.
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(pictures).getNextStartedActivity());

        // the ballerina has no coloring page
        dialog = open(pictures.recyclerView, 3);
        click(dialog.getWindow().getDecorView(), R.id.btn_coloring);
        assertEquals(pictures.getString(R.string.img_not_available), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pictures).getNextStartedActivity());
    }

    @Test
    public void coloringWaitsForTheInterstitialToClose() {
        SelectImage pictures = pictures();
        // With the default network, the interstitial has loaded by the time the list is shown.
        assertTrue(pictures.interstitialAd.isLoaded());
        Dialog dialog = open(pictures.recyclerView, 0);
        // The click is made without idling, so the check below runs before queued work. The intent
        // appears only after the looper is idled.
        dialog.findViewById(R.id.btn_coloring).performClick();
        assertNull(shadowOf(pictures).getNextStartedActivity());
        idle();
        Intent coloring = shadowOf(pictures).getNextStartedActivity();
        assertEquals(ColoringActivity.class.getName(), coloring.getComponent().getClassName());
        assertEquals(1, coloring.getIntExtra("ref_id", 0));
        // The intent carries both the ref_id and the page's file name.
        assertEquals("princess.png", coloring.getStringExtra("imagePath"));
    }

    @Test
    public void withoutANetworkColoringOpensAtOnceAndNotWhilePaused() {
        ConnectivityManager connectivity = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without an active network, the list screen creates no interstitial, as the next
        // assertion checks.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SelectImage pictures = pictures();
        assertNull(pictures.interstitialAd);
        Dialog dialog = open(pictures.recyclerView, 0);
        dialog.findViewById(R.id.btn_coloring).performClick();
        assertEquals(ColoringActivity.class.getName(), shadowOf(pictures).getNextStartedActivity().getComponent().getClassName());

        // A second, paused activity calls onColoring directly, and no start may follow while it is
        // not resumed.
        ActivityController<SelectImage> paused = Robolectric.buildActivity(SelectImage.class).setup().pause();
        paused.get().selectedId = 1;
        paused.get().onColoring();
        idle();
        assertNull(shadowOf(paused.get()).getNextStartedActivity());
    }

    @Test
    public void favouritesListTheMarkedPicturesAndReload() {
        HomePage home = start(HomePage.class, new Intent());
        shadowOf(home).clearNextStartedActivities();
        click(home.getWindow().getDecorView(), R.id.btn_fav);
        // The screen is built through a controller from the home screen's intent, so the test can
        // drive its lifecycle later.
        ActivityController<FavImageActivity> controller = Robolectric.buildActivity(FavImageActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        FavImageActivity favourites = controller.get();
        assertEquals(View.VISIBLE, favourites.emptyView.getVisibility());
        assertEquals(View.GONE, favourites.recyclerView.getVisibility());

        DatabaseManager database = DatabaseManager.getInstance(favourites);
        database.open();
        // The flag is set behind the screen's back, and the list sees it only after the lifecycle
        // cycle below.
        database.toggleFavorite(3);
        database.close();
        // A full pause-to-resume cycle makes the screen reload its rows, which now hold the
        // Mermaid.
        controller.pause().stop().restart().start().resume();
        idle();
        assertEquals(View.GONE, favourites.emptyView.getVisibility());
        assertEquals(1, favourites.recyclerView.getAdapter().getItemCount());
        assertEquals("Mermaid", ((TextView) favourites.recyclerView.getChildAt(0).findViewById(R.id.tv_main_cat_name)).getText().toString());

        // unmarked in the dialog, it leaves the list when the dialog is closed
        Dialog dialog = open(favourites.recyclerView, 0);
        click(dialog.getWindow().getDecorView(), R.id.img_fav);
        click(dialog.getWindow().getDecorView(), R.id.btn_cancel);
        // Closing the dialog reloads the list, so the unmarked picture is gone and the empty view
        // returns.
        assertEquals(0, favourites.recyclerView.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, favourites.emptyView.getVisibility());
    }

    @Test
    public void favouriteOpensColoringWithItsRow() {
        SelectImage pictures = pictures();
        Dialog dialog = open(pictures.recyclerView, 2);
        click(dialog.getWindow().getDecorView(), R.id.img_fav);
        // A newly started screen reads the favourite that was just set from the database.
        FavImageActivity favourites = start(FavImageActivity.class, new Intent());
        dialog = open(favourites.recyclerView, 0);
        click(dialog.getWindow().getDecorView(), R.id.btn_coloring);
        Intent coloring = shadowOf(favourites).getNextStartedActivity();
        // The intent uses the picture's own ref_id and page, not its position in the favourites
        // list.
        assertEquals(3, coloring.getIntExtra("ref_id", 0));
        assertEquals("mermaid.png", coloring.getStringExtra("imagePath"));
    }

    @Test
    public void backReturnsHomeFromBothLists() {
        SelectImage pictures = pictures();
        // On both lists, the back button and the system back each lead to HomePage.
        click(pictures.getWindow().getDecorView(), R.id.btn_back);
        assertEquals(HomePage.class.getName(), shadowOf(pictures).getNextStartedActivity().getComponent().getClassName());
        pictures.onBackPressed();
        assertEquals(HomePage.class.getName(), shadowOf(pictures).getNextStartedActivity().getComponent().getClassName());
        FavImageActivity favourites = start(FavImageActivity.class, new Intent());
        click(favourites.getWindow().getDecorView(), R.id.btn_back);
        assertEquals(HomePage.class.getName(), shadowOf(favourites).getNextStartedActivity().getComponent().getClassName());
        favourites.onBackPressed();
        assertEquals(HomePage.class.getName(), shadowOf(favourites).getNextStartedActivity().getComponent().getClassName());
    }
}
