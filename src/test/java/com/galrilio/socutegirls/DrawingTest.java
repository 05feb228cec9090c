/*
 * Robolectric tests for the step-by-step drawing screen: moving through step images, drawing
 * strokes with undo and redo, choosing colour and width, and the bottom and header tools. Bottom
 * cells are children of imgLayout: 0 finished picture, 1 normal pen, 2 colour picker, 3 width, 4
 * hide step image, 5 zoom. Header cells are 0 back, 1 eraser, 2 refresh, 3 favourite, 4 save.
 * Strokes are synthetic one-finger touch sequences on paintView, and tests check the paths,
 * redoPaths and paints lists it keeps.
 */
package com.galrilio.socutegirls;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlendMode;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;

import java.io.File;

import app.coloring.dialogs.GalleryHelper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class DrawingTest extends AppTest {

    /** The princess steps, opened from the picture list's image dialog. */
    static DrawingActivity princess() {
        SelectImage pictures = CategoryListTest.pictures();
        Dialog dialog = CategoryListTest.open(pictures.recyclerView, 0);
        // Here the drawing button is clicked through the dialog's window rather than by
        // performClick.
        click(dialog.getWindow().getDecorView(), R.id.btn_drawing);
        return follow(pictures, DrawingActivity.class);
    }

    static void header(DrawingActivity drawing, int cell) {
        touch(drawing.headerRecycler.getChildAt(cell).findViewById(R.id.imageView), 5, 5);
    }

    static void bottom(DrawingActivity drawing, int cell) {
        touch(drawing.imgLayout.getChildAt(cell), 5, 5);
    }

    /** A finger drawn across the page, from (40, 100) to (200, 100). */
    static void stroke(DrawingActivity drawing) {
        View view = drawing.paintView;
        long t = SystemClock.uptimeMillis();
        // One pointer goes down, moves twice 20ms apart along y = 100 and lifts; idle then runs
        // any posted work.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 120, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 200, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 200, 100, 0));
        idle();
    }

    static Paint lastPaint(DrawingActivity drawing) {
        // Takes the last entry of paints, which the tests treat as the paint of the most recent
        // stroke.
        return drawing.paintView.paints.get(drawing.paintView.paints.size() - 1);
    }

    static int drawable(ImageView view) {
        // Robolectric's drawable shadow records the resource id the drawable was created from, so
        // icon checks compare resource ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void stepsMoveAndStopAtEitherEnd() {
        DrawingActivity drawing = princess();
        assertEquals("1/3\nSteps", drawing.stepsText.getText().toString());
        // The first step shows princess_1.png; each next shows the following step image.
        assertTrue(shown(drawing.baseImageView).sameAs(GalleryHelper.loadAssetBitmap(drawing, "images/princess_1.png")));
        touch(drawing.btnNext, 5, 5);
        assertEquals("2/3\nSteps", drawing.stepsText.getText().toString());
        assertTrue(shown(drawing.baseImageView).sameAs(GalleryHelper.loadAssetBitmap(drawing, "images/princess_2.png")));
        touch(drawing.btnNext, 5, 5);
        // The third press on next is ignored at the last step, which leaves it at 3/3 with the
        // next button disabled.
        touch(drawing.btnNext, 5, 5);
        assertEquals("3/3\nSteps", drawing.stepsText.getText().toString());
        assertEquals(R.drawable.forward_disable, drawable(drawing.btnNext));
        touch(drawing.btnPrevious, 5, 5);
        touch(drawing.btnPrevious, 5, 5);
        touch(drawing.btnPrevious, 5, 5);
        // Going back stops at step 1 in the same way, disabling previous and turning next active
        // again.
        assertEquals("1/3\nSteps", drawing.stepsText.getText().toString());
        assertEquals(R.drawable.previous_disable, drawable(drawing.btnPrevious));
        assertEquals(R.drawable.forward_blue, drawable(drawing.btnNext));
    }

    @Test
    public void strokesAreDrawnTakenBackAndPutAgain() {
        DrawingActivity drawing = princess();
        stroke(drawing);
        assertEquals(1, drawing.paintView.paths.size());
        assertEquals(R.drawable.undo_blue, drawable(drawing.btnUndo));
        // Undo moves the path onto redoPaths, and the undo and redo icons swap states; redo moves
        // it back.
        touch(drawing.btnUndo, 5, 5);
        assertEquals(0, drawing.paintView.paths.size());
        assertEquals(1, drawing.paintView.redoPaths.size());
        assertEquals(R.drawable.u_2, drawable(drawing.btnUndo));
        assertEquals(R.drawable.redo_blue, drawable(drawing.btnRedo));
        touch(drawing.btnRedo, 5, 5);
        assertEquals(1, drawing.paintView.paths.size());
        assertEquals(R.drawable.u_1, drawable(drawing.btnRedo));
    }

    @Test
    public void colourAndWidthReachTheNextStroke() {
        DrawingActivity drawing = princess();
        bottom(drawing, 2);
        Dialog picker = dialog();
        int picked = ColoringTest.pick(picker, 230, 120);
        click(picker.getWindow().getDecorView(), R.id.btn_select_color);
        assertFalse(picker.isShowing());

        bottom(drawing, 3);
        Dialog width = dialog();
        SeekBar bar = width.findViewById(R.id.i_seekbar);
        // The width dialog opens at 5. Setting 20 with OK keeps it; 40 with cancel is discarded.
        assertEquals(5, bar.getProgress());
        bar.setProgress(20);
        click(width.getWindow().getDecorView(), R.id.btn_ok);
        assertFalse(width.isShowing());
        bottom(drawing, 3);
        width = dialog();
        ((SeekBar) width.findViewById(R.id.i_seekbar)).setProgress(40);
        click(width.getWindow().getDecorView(), R.id.btn_cancel);

        stroke(drawing);
        // The next stroke's paint carries the picked colour and the width of 20.
        assertEquals(picked, lastPaint(drawing).getColor());
        assertEquals(20f, lastPaint(drawing).getStrokeWidth(), 0f);
    }

    @Test
    public void pictureStepImageAndZoomTools() {
        DrawingActivity drawing = princess();
        // The picture cell responds to a click and shows princess_3.png in a dialog.
        drawing.imgLayout.getChildAt(0).performClick();
        idle();
        assertTrue(shown(dialog().findViewById(R.id.imageView)).sameAs(GalleryHelper.loadAssetBitmap(drawing, "images/princess_3.png")));
        dialog().dismiss();

        bottom(drawing, 4);
        assertEquals(View.GONE, drawing.baseImageView.getVisibility());
        // The hide cell toggles the step image's visibility, and its icon follows the state.
        assertEquals(R.drawable.select_view, drawable((ImageView) drawing.imgLayout.getChildAt(4)));
        bottom(drawing, 4);
        assertEquals(View.VISIBLE, drawing.baseImageView.getVisibility());
        assertEquals(R.drawable.un_select_hide_view, drawable((ImageView) drawing.imgLayout.getChildAt(4)));

        bottom(drawing, 5);
        assertTrue(drawing.paintView.getZoomEnabled());
        // While zoom is on, a drag moves the page instead of drawing, so no path is added.
        stroke(drawing);
        assertEquals(0, drawing.paintView.paths.size());
        bottom(drawing, 5);
        assertFalse(drawing.paintView.getZoomEnabled());
        stroke(drawing);
        assertEquals(1, drawing.paintView.paths.size());
    }

    @Test
    public void eraserRefreshFavouriteAndBackTools() {
        DrawingActivity drawing = princess();
        stroke(drawing);
        // The undo leaves one entry on redoPaths before the eraser is chosen.
        touch(drawing.btnUndo, 5, 5);
        header(drawing, 1);
        // Choosing the eraser marks its header item visited and clears the mark on the current
        // bottom tool.
        assertTrue(drawing.headerItems.get(1).visited);
        assertFalse(drawing.bottomItems.get(drawing.toolIndex).visited);
        stroke(drawing);
        assertEquals(1, drawing.paintView.paths.size());
        // Eraser strokes clear pixels through BlendMode.CLEAR.
        assertEquals(BlendMode.CLEAR, lastPaint(drawing).getBlendMode());
        bottom(drawing, 5);
        // Picking the eraser again turns zoom off, so the next drag erases instead of panning.
        header(drawing, 1);
        assertFalse(drawing.paintView.getZoomEnabled());
        stroke(drawing);
        assertEquals(2, drawing.paintView.paths.size());
        assertEquals(BlendMode.CLEAR, lastPaint(drawing).getBlendMode());
        bottom(drawing, 1);
        stroke(drawing);
        // The normal pen's paint has no transfer mode, so it paints over what is below.
        assertNull(lastPaint(drawing).getXfermode());

        // Refresh empties both the drawn and the redo paths.
        header(drawing, 2);
        assertEquals(0, drawing.paintView.paths.size());
        assertEquals(0, drawing.paintView.redoPaths.size());

        header(drawing, 3);
        assertEquals(1, CategoryListTest.favourite(drawing, 1));
        assertEquals(R.drawable.fav_red_unselect, drawing.headerItems.get(3).icon);
        // The favourite icon changes both in the header item model and in the view that is shown.
        assertEquals(R.drawable.fav_red_unselect, drawable((ImageView) drawing.headerRecycler.getChildAt(3).findViewById(R.id.imageView)));

        header(drawing, 0);
        Dialog exit = dialog();
        click(exit.getWindow().getDecorView(), R.id.btn_close);
        assertFalse(drawing.isFinishing());
        drawing.onBackPressed();
        click(dialog().getWindow().getDecorView(), R.id.btn_right);
        assertTrue(drawing.isFinishing());
    }

    @Test
    public void saveDialogPreviewsAndSaves() {
        DrawingActivity drawing = princess();
        stroke(drawing);
        header(drawing, 4);
        Dialog save = dialog();
        ImageView preview = save.findViewById(R.id.imageView);
        Bitmap withStep = shown(preview);
        // Hiding the step image in the save dialog hides it on the page too and changes the
        // preview; showing it restores the earlier preview.
        click(save.getWindow().getDecorView(), R.id.btn_hide_image);
        assertEquals(View.GONE, drawing.baseImageView.getVisibility());
        assertFalse(shown(preview).sameAs(withStep));
        click(save.getWindow().getDecorView(), R.id.btn_show_image);
        assertTrue(shown(preview).sameAs(withStep));

        click(save.getWindow().getDecorView(), R.id.btn_save);
        assertFalse(save.isShowing());
        // Saving dismisses the dialog and asks for storage with request code 1; the grant then
        // writes the file and opens the share screen flagged as a drawing.
        assertEquals(1, shadowOf(drawing).getLastRequestedPermission().requestCode);
        shadowOf(drawing).clearNextStartedActivities();
        ColoringTest.grantStorage();
        drawing.onRequestPermissionsResult(1, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, new int[]{0});
        idle();
        Intent share = shadowOf(drawing).getNextStartedActivity();
        assertEquals(ShareImage.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getBooleanExtra("IsDrawing", false));
        File file = new File(share.getStringExtra("imagePath"));
        assertEquals(new File(drawing.getExternalFilesDir(null), "PrincessPaint/Drawing"), file.getParentFile());
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        // The file has the width of paintLayout; (120, 100) lies on the stroke's line, which the
        // default pen draws in blue.
        assertEquals(drawing.paintLayout.getWidth(), saved.getWidth());
        assertEquals(Color.BLUE, saved.getPixel(120, 100));
    }

    @Test
    public void shareSendsTheDrawingThroughTheFileProvider() {
        ColoringTest.grantStorage();
        DrawingActivity drawing = princess();
        stroke(drawing);
        header(drawing, 4);
        // Sharing wraps a send intent in a chooser whose stream is a content URI from the app's
        // file provider. It writes one file under PrincessPaint/.share and adds nothing to the
        // saved drawings.
        click(dialog().getWindow().getDecorView(), R.id.btn_share);
        Intent chooser = shadowOf(drawing).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.galrilio.socutegirls.provider", stream.getAuthority());
        assertEquals(1, new File(drawing.getExternalFilesDir(null), "PrincessPaint/.share").list().length);
        assertTrue(GalleryHelper.listDrawingFiles(drawing).isEmpty());
    }
}
