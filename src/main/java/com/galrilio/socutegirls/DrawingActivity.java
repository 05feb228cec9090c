/*
 * Runs a step-by-step drawing screen: reference images for one entry, chosen by the "ref_id"
 * extra, are read from the database and loaded from assets one step at a time, while the user
 * draws on a DrawView placed over them. A header grid (back, eraser, refresh, favorite, save) is
 * handled by ToolClickListener, and a bottom row of tools is rebuilt by rebuildToolbar from
 * bottomItems and routed through onToolTouch by index. Undo and redo move strokes between the
 * parallel path and paint lists of the DrawView. Saving goes through saveWithPermission, then
 * SaveDrawingTask, which draws the paint layout on the UI thread, writes a PNG in saveDrawing on a
 * background thread, and then shares the file or opens ShareImage.
 */
package com.galrilio.socutegirls;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.drawing.core.ToolClickListener;
import c.c.a.adapter.ToolsAdapter;
import app.database.DatabaseManager;
import app.coloring.dialogs.GalleryHelper;
import app.model.Cell;
import app.model.ColorViewHolder;
import ui.touchscale.ButtonScaler;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.galrilio.socutegirls.util.TouchImageView;
import com.galrilio.socutegirls.view.DrawView;
import com.skydoves.colorpickerview.ColorPickerView;
import com.skydoves.colorpickerview.listeners.ColorListener;
import com.skydoves.colorpickerview.sliders.BrightnessSlideBar;
import com.warkiz.widget.IndicatorSeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class DrawingActivity extends AppCompatActivity {
    /**
     * Index into imagePaths of the step shown. Previous and next keep it between 0 and
     * imagePaths.size() - 1.
     */
    public int stepIndex;
    public ProgressDialog progressDialog;
    /**
     * Key taken from the "ref_id" intent extra, 0 when absent. It is used for the database lookup,
     * the favorite state and the extra passed on to ShareImage.
     */
    public int refId;
    public int screenWidth;
    public List<String> imagePaths;
    /**
     * Drawable ids for the favorite header cell, set by updateFavoriteIcon from the stored
     * favorite state.
     */
    public int favoriteSelectedIcon = 0;
    public int favoriteIcon = 0;
    public Bitmap currentBitmap;
    public DatabaseManager dbHelper;
    /**
     * Whether the reference image is part of a captured bitmap. captureDrawing applies it to
     * baseImageView's visibility before drawing.
     */
    public boolean imageShown;
    public FrameLayout paintLayout;
    /**
     * Position of the eraser cell in headerItems (back 0, eraser 1, refresh 2, favorite 3, save
     * 4).
     */
    public int eraserIndex = 1;
    /**
     * Position of the paint tool in bottomItems after the list is reversed: 0 image, 1 paint, 2
     * picker, 3 point, 4 hide or view, 5 zoom.
     */
    public int toolIndex = 1;
    /**
     * Position of the zoom cell in the reversed bottomItems, the last of its six entries.
     */
    public int zoomToolIndex = 5;
    public TouchImageView baseImageView;
    public LinearLayout imgLayout;
    /**
     * Position of the favorite cell in headerItems, whose icons updateFavoriteIcon rewrites.
     */
    public int favoriteIndex = 3;
    /**
     * Scratch reference reassigned while building or handling the toolbar. onToolTouch reloads it
     * from bottomItems on each event rather than trusting its last value.
     */
    public Cell currentItem;
    public RecyclerView headerRecycler;
    public RecyclerView bottomRecycler;
    public ToolsAdapter adapter;
    public ImageView btnPrevious, btnNext, btnUndo, btnRedo;
    public List<Cell> headerItems;
    public List<Cell> bottomItems;
    /**
     * When true, saveDrawing writes to the ".share" folder and onPostExecute hands the file to
     * GalleryHelper.shareImage instead of opening ShareImage.
     */
    public boolean shareMode = false;
    /**
     * Image views of the bottom row, in the same order as bottomItems. rebuildToolbar clears and
     * refills it on every rebuild.
     */
    public List<ImageView> toolViews = new ArrayList<>();
    /**
     * Guards against opening a second stroke dialog. It is reset only by that dialog's cancel and
     * ok buttons.
     */
    public boolean strokeDialogOpen = false;
    public TextView stepsText;
    public DrawView paintView;
    public AdView adView;

    /**
     * Saves the current drawing off the UI thread. Each instance runs once, so every save creates
     * a new task.
     */
    public class SaveDrawingTask extends AsyncTask<Void, Void, String> {
        public Bitmap drawing;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // This runs on the UI thread before the background save starts. The dialog is
            // dismissed in onPostExecute. The paint layout is drawn here too, as views are drawn
            // only on the UI thread; the background only writes the file.
            DrawingActivity.this.progressDialog.setMessage(DrawingActivity.this.getString(R.string.please_wait));
            DrawingActivity.this.progressDialog.show();
            // The captured bitmap is kept in the task so doInBackground touches no views.
            this.drawing = captureDrawing();
        }

        @Override
        public String doInBackground(Void... params) {
            // saveDrawing reports its outcome only through savedImagePath, so the task's own
            // result is always null.
            saveDrawing(DrawingActivity.this, this.drawing);
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            DrawingActivity.this.progressDialog.dismiss();
            // Shows the reference image again after the save, whatever imageShown was set to.
            DrawingActivity.this.baseImageView.setVisibility(View.VISIBLE);
            // No path: the file could not be written, so nothing is shown or shared as saved.
            if (DrawingActivity.this.savedImagePath == null) return;
            if (DrawingActivity.this.shareMode) {
                GalleryHelper.shareImage(DrawingActivity.this.savedImagePath, DrawingActivity.this);
                return;
            }
            Intent intent = new Intent(DrawingActivity.this, ShareImage.class);
            intent.putExtra("imagePath", DrawingActivity.this.savedImagePath);
            intent.putExtra("IsDrawing", true);
            intent.putExtra("ref_id", DrawingActivity.this.refId);
            DrawingActivity.this.startActivity(intent);
            Toast.makeText(DrawingActivity.this, "" + DrawingActivity.this.getString(R.string.save_toast), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes the bitmap as a lossless PNG into the app's external files directory, under "Drawing"
     * or, in share mode, ".share". The name is the current time in milliseconds, e.g.
     * 1700000000000.png. On success it asks the media scanner to index the storage root and then
     * the file itself.
     */
    public static void saveDrawing(DrawingActivity activity, Bitmap bitmap) {
        File rootDir = activity.getApplicationContext().getExternalFilesDir(null);
        String baseSavePath = rootDir.getAbsolutePath() + "/PrincessPaint/Drawing/";
        if (activity.shareMode) {
            baseSavePath = rootDir.getAbsolutePath() + "/PrincessPaint/.share/";
        }
        File dir = new File(baseSavePath);
        if (!dir.exists()) {
            // mkdirs creates any missing parent folders. Its result is not checked; a folder that
            // cannot be made surfaces as a failed FileOutputStream below.
            dir.mkdirs();
        }
        // bitmap is the whole paint layout, including the reference image if it is visible.
        File saveFile = new File(dir, System.currentTimeMillis() + ".png");
        // A name taken from the millisecond clock could repeat only if two saves ran in the same
        // millisecond. Any existing file is removed so the new image replaces it.
        if (saveFile.exists()) {
            saveFile.delete();
        }
        // The path is stored before writing so onPostExecute can read it on the UI thread. A
        // failed write clears it and leaves no file.
        activity.savedImagePath = saveFile.getAbsolutePath();
        try (FileOutputStream out = new FileOutputStream(saveFile)) {
            // compress answers false when the data could not be written, e.g. on a full storage.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) throw new IOException("not written: " + saveFile);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            activity.savedImagePath = null;
            saveFile.delete();
            return;
        }
        // Two scan broadcasts are sent: one with the external storage root as data, one with the
        // saved file's own Uri.
        Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        mediaScanIntent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
        activity.sendBroadcast(mediaScanIntent);
        activity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(saveFile.getAbsolutePath()))));
    }

    /**
     * GalleryHelper.isFavorite returning 0 selects the unfavorited icon pair. Any other value
     * selects the red pair. Needs headerItems to exist and to hold at least favoriteIndex + 1
     * cells.
     */
    public void updateFavoriteIcon() {
        if (GalleryHelper.isFavorite(this, this.refId) == 0) {
            this.favoriteSelectedIcon = R.drawable.un_fav_select;
            this.favoriteIcon = R.drawable.un_fav_select_1;
        } else {
            this.favoriteSelectedIcon = R.drawable.fav_red_select;
            this.favoriteIcon = R.drawable.fav_red_unselect;
        }
        this.headerItems.get(this.favoriteIndex).selectedIcon = this.favoriteSelectedIcon;
        this.headerItems.get(this.favoriteIndex).icon = this.favoriteIcon;
    }

    /**
     * Returns to plain painting: eraser and zoom off, eraser cell unmarked, and only the paint
     * tool marked as selected. The toolbar is then rebuilt so the icons follow the flags. It also
     * turns zoom off, with baseImageView passed to setZoomEnabled.
     */
    public void resetPaintMode() {
        this.paintView.setEraserEnable(false);
        this.paintView.setPaintEnable(true);
        this.paintView.setZoomEnabled(false, this.baseImageView);
        this.headerItems.get(this.eraserIndex).visited = false;
        // setItems hands the updated header list back to the adapter, so the eraser cell loses its
        // selected icon.
        this.adapter.setItems(this.headerItems);
        for (int i = 0; i < this.bottomItems.size(); i++) {
            this.bottomItems.get(i).visited = false;
        }
        // Exactly one bottom cell ends up marked, the one at toolIndex (paint).
        this.bottomItems.get(this.toolIndex).visited = true;
        rebuildToolbar();
        this.paintView.setPaintEnable(true);
        this.paintView.setEnabled(true);
        this.paintView.setClickable(true);
        updateUndoRedoButtons();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawing);
        // Missing extra gives 0, which then drives the image lookup below.
        this.refId = getIntent().getIntExtra("ref_id", 0);
        this.progressDialog = new ProgressDialog(this);
        this.paintLayout = findViewById(R.id.paintLayout);
        this.imgLayout = findViewById(R.id.img_layout);
        this.baseImageView = (TouchImageView) findViewById(R.id.imageView);
        this.btnNext = (ImageView) findViewById(R.id.btn_next);
        this.btnUndo = (ImageView) findViewById(R.id.btn_undo);
        this.btnRedo = (ImageView) findViewById(R.id.btn_redo);
        this.btnPrevious = (ImageView) findViewById(R.id.btn_previous);
        this.stepsText = (TextView) findViewById(R.id.text_steps);
        this.paintView = (DrawView) findViewById(R.id.paintView);
        this.headerRecycler = findViewById(R.id.header_rec);
        this.bottomRecycler = findViewById(R.id.bottom_rec);
        // The helper is opened only for this one read and closed right after. imagePaths must not
        // be empty: showCurrentStep reads index 0, and the toolbar reads the last entry.
        DatabaseManager openHelper = DatabaseManager.getInstance(this);
        openHelper.open();
        this.imagePaths = openHelper.getSubCategoryImages(this.refId);
        openHelper.close();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidthPx = metrics.widthPixels;
        // Screen width in pixels, later used for both sides when scaling step bitmaps.
        this.screenWidth = screenWidthPx;
        Log.e("imageStepsList", this.imagePaths.size() + "==" + this.refId);
        // Shows step 0, since stepIndex starts at 0.
        showCurrentStep();
        this.headerRecycler.setLayoutManager(new GridLayoutManager(getApplicationContext(), 5));
        // The order of this list must match eraserIndex and favoriteIndex, and it must exist
        // before updateFavoriteIcon runs.
        List<Cell> headerList = new ArrayList<>();
        headerList.add(new Cell(R.drawable.back_selected, R.drawable.back));
        headerList.add(new Cell(R.drawable.eraser_selected, R.drawable.eraser));
        headerList.add(new Cell(R.drawable.refresh_selected, R.drawable.refresh));
        headerList.add(new Cell(R.drawable.fav_red_select, R.drawable.fav_red_unselect));
        headerList.add(new Cell(R.drawable.save_selected, R.drawable.save));
        this.headerItems = headerList;
        // Overwrites the favorite cell's icons from the stored state, replacing the red pair set
        // just above.
        updateFavoriteIcon();
        this.adapter = new ToolsAdapter(this, this.headerItems, new ToolClickListener(this));
        this.headerRecycler.setAdapter(this.adapter);
        this.bottomRecycler.setLayoutManager(new GridLayoutManager(getApplicationContext(), 6));
        List<Cell> bottomList = new ArrayList<>();
        bottomList.add(new Cell(R.drawable.zoom_select, R.drawable.zoom_unselect));
        bottomList.add(new Cell(R.drawable.select_hide_view, R.drawable.un_select_hide_view));
        bottomList.add(new Cell(R.drawable.point_select, R.drawable.point_unselect));
        bottomList.add(new Cell(R.drawable.picker_select, R.drawable.picker_un_select));
        bottomList.add(new Cell(R.drawable.paint_selected, R.drawable.paint));
        // The last step's asset path becomes a cell with an image. After the reverse below it sits
        // at index 0, which rebuildToolbar treats as the preview cell.
        bottomList.add(new Cell("images/" + this.imagePaths.get(this.imagePaths.size() - 1)));
        this.bottomItems = bottomList;
        // Reversed so the final reference image comes first in the toolbar
        Collections.reverse(bottomList);
        // Marks the paint tool (index 1 after reversing) as selected before the first build of the
        // row.
        this.bottomItems.get(this.toolIndex).visited = true;
        rebuildToolbar();
        // The DrawView calls back into updateUndoRedoButtons, so the button icons follow the
        // stroke counts.
        this.paintView.setEvent(this::updateUndoRedoButtons);
        resetPaintMode();
        // Each handler swaps to a red icon on press and acts on release. Returning true keeps the
        // release event coming.
        this.btnRedo.setOnTouchListener(this::onRedoTouch);
        this.btnUndo.setOnTouchListener(this::onUndoTouch);
        this.btnPrevious.setOnClickListener(view -> {
        });
        this.btnPrevious.setOnTouchListener(this::onPreviousTouch);
        this.btnNext.setOnTouchListener(this::onNextTouch);
    }

    /**
     * Redo takes the last undone path and its paint from the end of the redo lists and appends
     * them to the drawn lists. The two pairs of lists move together, so a path and its paint stay
     * at the same index.
     */
    private boolean onRedoTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            this.btnRedo.setImageResource(R.drawable.redo_red);
        } else if (action == MotionEvent.ACTION_UP) {
            // Paint is switched off here; resetPaintMode, run from the paint tool, turns it back
            // on.
            this.paintView.setPaintEnable(false);
            if (this.paintView.redoPaths.size() > 0) {
                DrawView drawView = this.paintView;
                drawView.paths.add(drawView.redoPaths.remove(drawView.redoPaths.size() - 1));
                drawView.paints.add(drawView.redoPaints.remove(drawView.redoPaints.size() - 1));
                this.paintView.invalidate();
            }
            updateUndoRedoButtons();
        }
        return true;
    }

    /**
     * Undo moves the last drawn path and paint to the redo lists, the mirror of onRedoTouch. With
     * no paths it only refreshes the buttons.
     */
    private boolean onUndoTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            this.btnUndo.setImageResource(R.drawable.undo_red);
        } else if (action == MotionEvent.ACTION_UP) {
            this.paintView.setPaintEnable(false);
            if (this.paintView.paths.size() > 0) {
                DrawView drawView = this.paintView;
                drawView.redoPaths.add(drawView.paths.remove(drawView.paths.size() - 1));
                drawView.redoPaints.add(drawView.paints.remove(drawView.paints.size() - 1));
                this.paintView.invalidate();
            }
            updateUndoRedoButtons();
        }
        return true;
    }

    /**
     * Going back re-enables both arrows, then disables previous once step 0 is reached. At step 0
     * a release changes nothing but the disabled icon.
     */
    private boolean onPreviousTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            this.btnPrevious.setImageResource(R.drawable.previous_red);
        } else if (action == MotionEvent.ACTION_UP) {
            if (this.stepIndex > 0) {
                this.btnNext.setImageResource(R.drawable.forward_blue);
                this.btnPrevious.setImageResource(R.drawable.previous_blue);
                this.stepIndex--;
                showCurrentStep();
            }
            if (this.stepIndex <= 0) {
                this.btnPrevious.setImageResource(R.drawable.previous_disable);
            }
        }
        return true;
    }

    /**
     * With 4 steps and stepIndex 2, a release moves to 3, loads that image, and then finds 3 >= 3,
     * so next shows its disabled icon.
     */
    private boolean onNextTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            this.btnNext.setImageResource(R.drawable.forward_red);
        } else if (action == MotionEvent.ACTION_UP) {
            if (this.stepIndex < this.imagePaths.size() - 1) {
                this.btnNext.setImageResource(R.drawable.forward_blue);
                this.btnPrevious.setImageResource(R.drawable.previous_blue);
                this.stepIndex++;
                showCurrentStep();
            }
            if (this.stepIndex >= this.imagePaths.size() - 1) {
                this.btnNext.setImageResource(R.drawable.forward_disable);
            }
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ad view is looked up again and a new request is loaded on every resume, not only on
        // first creation.
        this.adView = (AdView) findViewById(R.id.nativeadView);
        this.adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * The u_1 and u_2 icons mark an empty redo or undo list; the blue icons mark one with entries.
     * The header adapter is also refreshed so cell state changes show.
     */
    public void updateUndoRedoButtons() {
        this.btnRedo.setImageResource(this.paintView.getRedoSize() <= 0 ? R.drawable.u_1 : R.drawable.redo_blue);
        this.btnUndo.setImageResource(this.paintView.getUndoSize() <= 0 ? R.drawable.u_2 : R.drawable.undo_blue);
        Log.e("getRedoSize", this.paintView.getRedoSize() + "==" + this.paintView.getUndoSize());
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Path of the last file written by saveDrawing, or null if writing failed. It is written on
     * the background thread and read in onPostExecute.
     */
    public String savedImagePath;

    /**
     * The reference visibility is set from imageShown first. The save itself starts here only if
     * both storage permissions are granted; otherwise the request code 1 result in
     * onRequestPermissionsResult starts it. The dialog is closed in both cases.
     */
    public void saveWithPermission(final Dialog overlayImageDialog, View view) {
        if (this.imageShown) {
            this.baseImageView.setVisibility(View.VISIBLE);
        } else {
            this.baseImageView.setVisibility(View.GONE);
        }
        Context appContext = getApplicationContext();
        int readPermission = ContextCompat.checkSelfPermission(appContext, "android.permission.READ_EXTERNAL_STORAGE");
        int writePermission = ContextCompat.checkSelfPermission(appContext, "android.permission.WRITE_EXTERNAL_STORAGE");
        if (readPermission != PackageManager.PERMISSION_GRANTED || writePermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
        } else {
            new SaveDrawingTask().execute(new Void[0]);
        }
        overlayImageDialog.dismiss();
    }

    /**
     * Closes the given dialog. The View argument is not read.
     */
    public static void dismissDialog(Dialog d, View v) {
        d.dismiss();
    }

    /**
     * Sets imageShown before capturing, so the preview shows the drawing with the reference image.
     * hideOriginal below does the same without it.
     */
    public void showOriginal(final ImageView imageview, View view) {
        this.imageShown = true;
        imageview.setImageBitmap(captureDrawing());
    }

    public void hideOriginal(final ImageView imageview, View view) {
        this.imageShown = false;
        imageview.setImageBitmap(captureDrawing());
    }

    /**
     * Draws the whole paint layout into a new ARGB_8888 bitmap of the layout's current size. That
     * is 4 bytes per pixel, e.g. 1080 by 1500 gives about 6.5 MB. A layout not yet laid out has
     * width 0, and createBitmap rejects a zero size.
     */
    public Bitmap captureDrawing() {
        this.baseImageView.setVisibility(this.imageShown ? View.VISIBLE : View.GONE);
        Bitmap bmp = Bitmap.createBitmap(this.paintLayout.getWidth(), this.paintLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        this.paintLayout.draw(c);
        return bmp;
    }

    /**
     * Recreates one image view per bottom cell, choosing each icon from its visited flag. Every
     * change to the flags or icons in bottomItems needs a call here to show up.
     */
    public void rebuildToolbar() {
        this.toolViews.clear();
        this.imgLayout.removeAllViews();
        for (int i = 0; i < this.bottomItems.size(); i++) {
            // Equal weights split the row evenly among the tools. Margins are raw pixels.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            lp.weight = 1.0f;
            lp.setMargins(15, 15, 15, 15);
            ImageView iconView = new ImageView(this);
            iconView.setLayoutParams(lp);
            this.currentItem = this.bottomItems.get(i);
            // Only the first cell, and only with a non-empty imagePath, is treated as the reference
            // image. It shows a bitmap and opens the last step in a dialog instead of acting as a
            // tool, so onToolTouch never gets index 0.
            if (i == 0 && !TextUtils.isEmpty(this.currentItem.imagePath)) {
                iconView.setImageBitmap(GalleryHelper.loadAssetBitmap(this, this.currentItem.imagePath));
                // The dialog always shows the last step's image, read again from imagePaths rather
                // than from the cell.
                iconView.setOnClickListener(view -> GalleryHelper.showDisplayDialog(this, "images/" + this.imagePaths.get(this.imagePaths.size() - 1)));
            } else {
                ImageView iconRef = iconView;
                // The index and view are copied into final locals so the touch lambda keeps the
                // values for this cell.
                final int fi = i;
                iconView.setImageResource(this.currentItem.visited ? this.currentItem.selectedIcon : this.currentItem.icon);
                iconView.setOnTouchListener((view, motionEvent) -> onToolTouch(fi, iconRef, view, motionEvent));
            }
            this.toolViews.add(iconView);
            this.imgLayout.addView(iconView);
        }
    }

    /**
     * On down the selected icon is shown; on up the normal icon is shown and the tool at fi acts.
     * Returning true consumes the down event so the up event still arrives.
     */
    private boolean onToolTouch(final int fi, final ImageView iconRef, View view, MotionEvent event) {
        // Cell index to tool, after the reverse: 1 paint, 2 color picker, 3 stroke width, 4 show
        // or hide reference, 5 zoom. Index 0 is never routed here.
        this.currentItem = this.bottomItems.get(fi);
        int action = event.getAction();
        if (action != MotionEvent.ACTION_DOWN) {
            if (action == MotionEvent.ACTION_UP) {
                iconRef.setImageResource(this.currentItem.icon);
                switch (fi) {
                    case 1:
                        // The paint tool simply returns everything to drawing mode.
                        resetPaintMode();
                        break;
                    case 2:
                        final Dialog palletteDialog = new Dialog(this);
                        // The feature must be requested before setContentView.
                        palletteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        palletteDialog.setContentView(R.layout.dialog_select_color_pallete);
                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        lp.copyFrom(Objects.requireNonNull(palletteDialog.getWindow()).getAttributes());
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        lp.gravity = Gravity.CENTER;
                        palletteDialog.setCanceledOnTouchOutside(false);
                        palletteDialog.setCancelable(true);
                        palletteDialog.getWindow().setAttributes(lp);
                        palletteDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        ColorPickerView pickerView = (ColorPickerView) palletteDialog.findViewById(R.id.colorPickerView);
                        ImageView closeBtn = (ImageView) palletteDialog.findViewById(R.id.btn_close_picker);
                        ImageView selectBtn = (ImageView) palletteDialog.findViewById(R.id.btn_select_color);
                        // A one-element array lets the listener lambda store the latest color. It
                        // holds 0 until the picker reports a color, and that value is applied on
                        // select.
                        final int[] selectedColor = new int[1];
                        BrightnessSlideBar brightnessSlideBar = (BrightnessSlideBar) palletteDialog.findViewById(R.id.brightnessSlide);
                        // Link the brightness slider and the picker to each other
                        pickerView.attachBrightnessSlider(brightnessSlideBar);
                        // Giving the slider the picker's preference name makes both save under the
                        // same name, when the picker has one.
                        if (pickerView.getPreferenceName() != null) {
                            brightnessSlideBar.setPreferenceName(pickerView.getPreferenceName());
                        }
                        pickerView.setFlagView(new ColorViewHolder(this, R.layout.layout_flag));
                        // Every color change, whether from the user or not, overwrites the pending
                        // color. Only the select button applies it to the paint view, so closing
                        // discards it.
                        pickerView.setColorListener((ColorListener) (color, fromUser) -> selectedColor[0] = color);
                        closeBtn.setOnClickListener(view2 -> palletteDialog.dismiss());
                        selectBtn.setOnClickListener(view2 -> {
                            this.paintView.setDrawingColor(selectedColor[0]);
                            palletteDialog.dismiss();
                        });
                        Objects.requireNonNull(palletteDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        palletteDialog.show();
                        break;
                    case 3:
                        if (!this.strokeDialogOpen) {
                            this.strokeDialogOpen = true;
                            final Dialog strokeDialog = new Dialog(this);
                            strokeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            strokeDialog.setContentView(R.layout.dialog_stroke);
                            WindowManager.LayoutParams lp2 = new WindowManager.LayoutParams();
                            lp2.copyFrom(Objects.requireNonNull(strokeDialog.getWindow()).getAttributes());
                            lp2.width = WindowManager.LayoutParams.MATCH_PARENT;
                            lp2.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            lp2.gravity = Gravity.CENTER;
                            strokeDialog.setCanceledOnTouchOutside(false);
                            // The dialog cannot be cancelled by back or outside touches, so its
                            // buttons are the only way out and the flag is always cleared.
                            strokeDialog.setCancelable(false);
                            strokeDialog.getWindow().setAttributes(lp2);
                            strokeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            strokeDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTheme;
                            ImageView cancelBtn = (ImageView) strokeDialog.findViewById(R.id.btn_cancel);
                            TextView strokeText = (TextView) strokeDialog.findViewById(R.id.textView);
                            IndicatorSeekBar seekBar = (IndicatorSeekBar) strokeDialog.findViewById(R.id.i_seekbar);
                            ImageView okBtn = (ImageView) strokeDialog.findViewById(R.id.btn_ok);
                            // Width range is 0 to 50, starting at the view's current paint width.
                            seekBar.setMax(50.0f);
                            strokeText.setText(String.valueOf(this.paintView.getPaintWidth()));
                            seekBar.setProgress(this.paintView.getPaintWidth());
                            cancelBtn.setOnClickListener(view2 -> {
                                strokeDialog.dismiss();
                                this.strokeDialogOpen = false;
                            });
                            okBtn.setOnClickListener(view2 -> {
                                this.strokeDialogOpen = false;
                                // The seek bar's progress at tap time becomes the stroke width.
                                // Cancel leaves the width unchanged.
                                this.paintView.setDrawingStroke(seekBar.getProgress());
                                strokeDialog.dismiss();
                            });
                            Objects.requireNonNull(strokeDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            strokeDialog.show();
                            break;
                        }
                        break;
                    case 4:
                        // The toggle runs first so the icon pair chosen below matches the new
                        // state. The toolbar is rebuilt because the views hold resource ids taken
                        // when they were created.
                        if (this.baseImageView.getVisibility() == View.VISIBLE) {
                            this.baseImageView.setVisibility(View.GONE);
                        } else {
                            this.baseImageView.setVisibility(View.VISIBLE);
                        }
                        int resId1 = 0;
                        int resId2 = 0;
                        // Visible reference: select_hide_view when pressed, un_select_hide_view at
                        // rest. Hidden: un_select_view and select_view.
                        if (this.baseImageView.getVisibility() == View.VISIBLE) {
                            resId1 = R.drawable.select_hide_view;
                            resId2 = R.drawable.un_select_hide_view;
                        } else if (this.baseImageView.getVisibility() != View.VISIBLE) {
                            resId1 = R.drawable.un_select_view;
                            resId2 = R.drawable.select_view;
                        }
                        Cell item = this.bottomItems.get(fi);
                        this.currentItem = item;
                        item.selectedIcon = resId1;
                        this.currentItem.icon = resId2;
                        this.bottomItems.set(fi, this.currentItem);
                        rebuildToolbar();
                        break;
                    case 5:
                        // Zoom toggles. If it is on, everything returns to paint mode. If it is
                        // off, it turns on only while the reference image is visible; a hidden
                        // reference makes the tap do nothing.
                        if (this.paintView.getZoomEnabled()) {
                            this.paintView.setZoomEnabled(false, this.baseImageView);
                            this.headerItems.get(this.eraserIndex).visited = false;
                            this.adapter.setItems(this.headerItems);
                            for (int i = 0; i < this.bottomItems.size(); i++) {
                                this.bottomItems.get(i).visited = false;
                            }
                            resetPaintMode();
                            rebuildToolbar();
                            break;
                        } else if (this.baseImageView.getVisibility() != View.VISIBLE) {
                            break;
                        } else {
                            // Drawing input is switched off while zoom is on, and only the zoom
                            // cell is marked as selected.
                            this.paintView.setPaintEnable(false);
                            this.paintView.setEnabled(false);
                            this.paintView.setClickable(false);
                            this.paintView.setZoomEnabled(true, this.baseImageView);
                            this.headerItems.get(this.eraserIndex).visited = false;
                            this.adapter.setItems(this.headerItems);
                            for (int i2 = 0; i2 < this.bottomItems.size(); i2++) {
                                this.bottomItems.get(i2).visited = false;
                            }
                            this.bottomItems.get(this.zoomToolIndex).visited = true;
                            rebuildToolbar();
                            break;
                        }
                }
            }
        } else {
            iconRef.setImageResource(this.currentItem.selectedIcon);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 from saveWithPermission is handled, and only the first result (read
        // permission) is checked before the save starts.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            new SaveDrawingTask().execute(new Void[0]);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void showCurrentStep() {
        // Asset paths are "images/" plus the stored name. The view gets the unscaled bitmap, while
        // currentBitmap keeps the result of scaling it to screenWidth on both sides.
        Bitmap loaded = GalleryHelper.loadAssetBitmap(this, "images/" + this.imagePaths.get(this.stepIndex));
        this.currentBitmap = loaded;
        this.baseImageView.setImageBitmap(loaded);
        this.currentBitmap = GalleryHelper.scaleBitmap(this.currentBitmap, this.screenWidth, this.screenWidth);
        // E.g. stepIndex 0 of 4 images shows "1/4" and the steps label on the next line.
        this.stepsText.setText((this.stepIndex + 1) + "/" + this.imagePaths.size() + "\n" + getString(R.string.steps));
    }

    /**
     * Leaving needs confirmation: the close button only dismisses the dialog, while the right
     * button dismisses it and finishes the activity.
     */
    public void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_exit_paint, (ViewGroup) null);
        builder.setView(v);
        ImageView backButton = (ImageView) v.findViewById(R.id.btn_close);
        ImageView okButton = (ImageView) v.findViewById(R.id.btn_right);
        // ButtonScaler is attached to both dialog buttons.
        ButtonScaler.attach(backButton);
        ButtonScaler.attach(okButton);
        final AlertDialog dialog = builder.create();
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTheme;
        dialog.show();
        backButton.setOnClickListener(view -> dialog.dismiss());
        okButton.setOnClickListener(view -> {
            dialog.dismiss();
            finish();
        });
    }
}
