/*
 * Runs the colouring screen. It reads a reference id, an edit flag and an image path from the
 * launching intent, loads the picture into the static paintBitmap either from a saved file or from
 * the bundled assets, and builds a header tool bar, a bottom tool bar and a pager of colour
 * palettes. Colour taps come back through onColorSelected, which sets selectedColorHex and
 * selectedColor, and the tool bars pass their clicks to HeaderToolClickListener and
 * BottomToolClickListener, each built with this activity. Saving runs SaveImageTask, which writes
 * the image view's bitmap to a PNG under the app's external files folder, records it as a
 * ColorSwatch, and then either finishes or opens ShareImage. onCreate must bind the views and
 * build headerTools and bottomTools before loadImage, updateFavoriteIcon and updateUndoRedoIcons
 * run, since those read the fields it sets.
 */
package com.galrilio.socutegirls;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.common.text.builder.TextBuilder;

import app.coloring.core.BottomToolClickListener;
import app.coloring.core.DeferredInitTask;
import app.coloring.core.HeaderToolClickListener;
import c.c.a.adapter.ColorDialogAdapter;
import app.coloring.core.adapter.ColorListAdapter;
import c.c.a.adapter.ToolsAdapter;
import app.database.DatabaseManager;
import app.model.Cell;
import app.model.ColorGroup;
import app.model.ColorGroups;
import app.model.ColorItem;
import app.model.ColorSwatch;
import app.model.FillSeed;
import app.coloring.dialogs.GalleryHelper;
import ui.touchscale.ButtonScaler;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.galrilio.socutegirls.util.TouchImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Colour taps reach this screen through the static ColorListAdapter.colorSelectedListener, which
 * onCreate points at this instance and onDestroy clears. Fields are public, and the tool click
 * listeners and DeferredInitTask are each constructed with this activity.
 */
public class ColoringActivity
        extends AppCompatActivity
        implements ColorListAdapter.OnColorSelectedListener {

    /**
     * Frame that holds the picture; loadImage measures it against the screen width, but the result
     * only goes to the log.
     */
    public FrameLayout paintLayout;
    public ProgressDialog progressDialog;
    public RecyclerView colorRecycler;
    public TouchImageView imageView;
    public ViewPager colorPager;
    public ColorDialogAdapter colorDialogAdapter;
    public ProgressBar progressBar;
    /**
     * SaveImageTask sets this when a save starts and clears it again if the write fails; while it
     * is false, back opens the exit dialog instead of finishing.
     */
    public boolean isSaved;
    public RecyclerView dialogRecycler;
    public ImageView closeButton;
    /**
     * Packed ARGB int of the current colour. onCreate and onColorSelected parse it from
     * selectedColorHex, and confirmColor takes it straight from a holder array.
     */
    public int selectedColor;
    /**
     * Comes from the imagePath extra. It is either an asset name under floodfillimages/ or the
     * absolute path of a saved PNG, and loadImage tells the two apart by looking for it in the
     * Coloring folder. After a save it holds the written file's absolute path.
     */
    public String imagePath;
    public RecyclerView headerRecycler;
    public RecyclerView bottomRecycler;
    /**
     * Fill steps kept for undo and redo; the only thing read from them here is their sizes, in
     * updateUndoRedoIcons.
     */
    public ArrayList<FillSeed> undoList;
    public ArrayList<FillSeed> redoList;
    /**
     * Comes from the ref_id extra, 0 when absent. It keys the sub-category image query, the
     * favourite lookup and each saved ColorSwatch.
     */
    public int refId;
    /**
     * Comes from the IsEdit extra. When true, a save overwrites the file at imagePath and then
     * closes the screen; otherwise the save writes a new file.
     */
    public boolean isEdit = false;
    /**
     * Compared in onRequestPermissionsResult; a result for any other request code starts no save.
     */
    public int permissionRequestCode = 1;
    /**
     * Image names for refId from the database; the last one becomes the picture on the first
     * bottom tool cell.
     */
    public List<String> subCategoryImages;
    public ColorListAdapter colorListAdapter;
    public ToolsAdapter headerToolsAdapter;
    public ToolsAdapter bottomToolsAdapter;
    public RelativeLayout dialogLayout;
    /**
     * After setupColorPalettes this is the same list object as ColorGroups.groups, not a copy of
     * it.
     */
    public List<ColorGroup> colorGroups;
    public ColorPagerAdapter colorPagerAdapter;
    public AdView adView;
    /**
     * Static, so every instance shares it, and each onCreate resets it to the default.
     */
    public static String selectedColorHex;
    public ImageView dummyImageView;
    /**
     * Static bitmap being coloured; loadImage replaces it each time a screen is created.
     */
    public static Bitmap paintBitmap = null;
    /**
     * Mutable copy of paintBitmap, taken at the end of loadImage before any colour is applied.
     */
    public static Bitmap originalBitmap = null;
    public static Bitmap backupBitmap = null;

    public static int touchX;
    public static int touchY;
    public List<Cell> headerTools;

    public List<Cell> bottomTools;
    /**
     * Position of the favourite cell in bottomTools after onCreate reverses that list; the
     * constructor sets it to 4.
     */
    public int favoriteIndex;
    /**
     * Drawables that updateFavoriteIcon picks for the favourite cell's selected and normal states.
     */
    public int favoriteSelectedIcon;
    public int favoriteIcon;

    /**
     * Every saved colouring as loaded by GalleryHelper; SaveImageTask appends to it and then
     * stores the whole list back.
     */
    public List<ColorSwatch> colorModels;

    /**
     * Runs before onCreate, so the lists exist and favoriteIndex is 4 before any view is bound.
     */
    public ColoringActivity() {
        super();
        this.colorModels = new ArrayList<ColorSwatch>();
        this.colorGroups = new ArrayList<ColorGroup>();
        this.favoriteIndex = 4;
    }

    /**
     * Header cells 2 and 3 are redo and undo, by the order in which onCreate adds them. A
     * non-empty list gives the active icon. For example, an undo list of one step with an empty
     * redo list shows undo with R.drawable.undo and redo with redo_unselected. setItems then hands
     * the changed list back to the adapter.
     */
    public void updateUndoRedoIcons() {
        (headerTools.get(2)).icon = (redoList.size() > 0) ? R.drawable.redo : R.drawable.redo_unselected;
        (headerTools.get(3)).icon = (undoList.size() > 0) ? R.drawable.undo : R.drawable.undo_unselected;
        this.headerToolsAdapter.setItems(headerTools);
    }

    /**
     * Chooses the picture source from imagePath, sets the picture on imageView, and keeps a
     * separate copy in originalBitmap. It needs paintLayout, imageView and dummyImageView to be
     * bound already, and it also reloads colorModels from storage on every run.
     */
    public void loadImage() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The asset branch below uses this screen width in pixels as both scaling bounds; a
        // 1080px-wide screen gives 1080 for each.
        int widthPixels = metrics.widthPixels;

        boolean isSavedColoring = false;

        this.colorModels = GalleryHelper.loadColorModels(this.getApplicationContext());
        StringBuilder sb = TextBuilder.of("");

        // Measure the paint layout against the screen width to log its height and width
        View heightLayout = this.paintLayout;
        Display heightDisplay = ((WindowManager) heightLayout.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point heightSize = new Point();
        heightDisplay.getSize(heightSize);
        // The width is capped at the screen width, e.g. at most 1080px, and the height is left
        // free. The result is only logged.
        heightLayout.measure(View.MeasureSpec.makeMeasureSpec(heightSize.x, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        sb.append(heightLayout.getMeasuredHeight());
        // append is the same builder as sb, so the log line reads height, then ===, then width.
        StringBuilder append = sb.append("===");

        // This second pass measures again with the same specs, so the width it reads comes from
        // the same constraints as the height above.
        View widthLayout = this.paintLayout;
        Display widthDisplay = ((WindowManager) widthLayout.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point widthSize = new Point();
        widthDisplay.getSize(widthSize);
        widthLayout.measure(View.MeasureSpec.makeMeasureSpec(widthSize.x, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        Log.e("storeColorModel",
                append.append(widthLayout.getMeasuredWidth()).toString()
        );

        // Check whether the image path points to an already saved coloring
        Context applicationContext = this.getApplicationContext();
        // A null path skips the search and leaves isSavedColoring false, so the asset branch runs.
        if (this.imagePath != null) {
            File dir = new File(applicationContext.getExternalFilesDir(null).getAbsolutePath() + "/PrincessPaint/Coloring/");
            if (dir.exists()) {
                // Files match only on the exact absolute-path string. SaveImageTask records
                // absolute paths in this same folder, so a path to one of those matches, while a
                // bare asset name never does.
                for (final File outFile : dir.listFiles()) {
                    Log.e("same==", this.imagePath + "==" + outFile.getAbsolutePath());
                    if (this.imagePath.equals(outFile.getAbsolutePath())) {
                        Log.e("match==", "true");
                        isSavedColoring = true;
                        break;
                    }
                }
            }
        }

        // isSavedColoring is true only when the loop above found an exact match.
        if (isSavedColoring) {
            // A saved coloring is decoded as-is, without scaling, into a copy that the fill can
            // change, and dummyImageView is left unchanged on this branch.
            paintBitmap = BitmapFactory.decodeFile(this.imagePath).copy(Bitmap.Config.ARGB_8888, true);
            this.imageView.setImageBitmap(paintBitmap);
        } else {
            // Asset names are taken relative to floodfillimages/, so an imagePath of a.png loads
            // floodfillimages/a.png.
            paintBitmap = GalleryHelper.loadAssetBitmap(this, TextBuilder.of("floodfillimages/").append(this.imagePath).toString());
            // The screen width goes in as both bounds; GalleryHelper.scaleBitmap decides how the
            // image fits within them.
            paintBitmap = GalleryHelper.scaleBitmap(paintBitmap, widthPixels, widthPixels);
            this.imageView.setImageBitmap(paintBitmap);
            this.dummyImageView.setImageBitmap(paintBitmap);
        }

        // Bitmap.copy returns a new mutable bitmap in the same config, so later pixel changes to
        // paintBitmap do not reach originalBitmap.
        originalBitmap = paintBitmap.copy(paintBitmap.getConfig(), true);
    }

    /**
     * Fills the shared ColorGroups.groups with 24 named palettes of nine hex values each, then
     * appends the group from ColorGroups.buildMetalsGroup, which makes 25 pages. The pager and the
     * dialog list are built over this same list object, so a row's position in the dialog equals
     * its page number in the pager.
     */
    public final void setupColorPalettes() {
        // The dialog lists one row per colour group.
        this.dialogRecycler.setLayoutManager(new LinearLayoutManager(this.getApplicationContext(), RecyclerView.VERTICAL, false));
        // The group list is shared, so each screen starts it again instead of adding to it.
        ColorGroups.groups.clear();

        // One set of locals is reused for every palette. Each block below starts by replacing
        // group and colorItem with new objects, so no palette shares an item with another.
        List<ColorGroup> list;
        ColorGroup group;
        ColorItem colorItem;
        ColorItem subColorItem;

        // Each addItem call appends the current colour to the group and returns a new empty item
        list = ColorGroups.groups;
        group = new ColorGroup();
        colorItem = new ColorItem();
        group.name = "Roller Rink";
        colorItem.hex = "#29294b";
        subColorItem = TextBuilder.addItem(group.colors, colorItem);
        subColorItem.hex = "#F16A26";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#29565c";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#F02640";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#00C482";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#A2275E";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#A8DB5A";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#721364";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#FBC034";
        group.colors.add(subColorItem);
        // Groups go in in source order, which fixes their page numbers: this one is page 0, and
        // Skin Tone, the last named palette, is page 23.
        list.add(group);

        list = ColorGroups.groups;
        group = new ColorGroup();
        colorItem = new ColorItem();
        group.name = "Vintage Sweater";
        colorItem.hex = "#FED69B";
        subColorItem = TextBuilder.addItem(group.colors, colorItem);
        subColorItem.hex = "#FEBC80";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#F06441";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#FE8D51";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#D5C75A";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#9D9C7E";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#B60000";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#800000";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#5A475A";
        group.colors.add(subColorItem);
        list.add(group);

        list = ColorGroups.groups;
        group = new ColorGroup();
        colorItem = new ColorItem();
        group.name = "Candy Store";
        colorItem.hex = "#427D69";
        subColorItem = TextBuilder.addItem(group.colors, colorItem);
        subColorItem.hex = "#71C593";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#E9D888";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#5397C6";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#F3966B";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#C05068";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#9260B9";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#E577A4";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#E2588C";
        group.colors.add(subColorItem);
        list.add(group);

        list = ColorGroups.groups;
        group = new ColorGroup();
        colorItem = new ColorItem();
        group.name = "Flower Basket";
        colorItem.hex = "#FCE8C5";
        subColorItem = TextBuilder.addItem(group.colors, colorItem);
        subColorItem.hex = "#9ED6CB";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#FFFFDD";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#4D4F4E";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#FC9898";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#A3997E";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#FFDABD";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#5A475A";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#FFA800";
        group.colors.add(subColorItem);
        list.add(group);

        list = ColorGroups.groups;
        group = new ColorGroup();
        colorItem = new ColorItem();
        group.name = "Humming Bird";
        colorItem.hex = "#FCEBB7";
        subColorItem = TextBuilder.addItem(group.colors, colorItem);
        subColorItem.hex = "#68727B";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#F0A830";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#6991AB";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#F07819";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#78C0A8";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#D65C37";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#C3D7DE";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#5E412F";
        group.colors.add(subColorItem);
        list.add(group);

        list = ColorGroups.groups;
        group = new ColorGroup();
        colorItem = new ColorItem();
        group.name = "Soda Pop";
        colorItem.hex = "#E8B81A";
        subColorItem = TextBuilder.addItem(group.colors, colorItem);
        subColorItem.hex = "#28ABE3";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#FFA200";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#24A8AC";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#DB3340";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#20DA9B";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#982395";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#00A03E";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#0087CB";
        group.colors.add(subColorItem);
        list.add(group);

        list = ColorGroups.groups;
        group = new ColorGroup();
        colorItem = new ColorItem();
        group.name = "Sunset";
        colorItem.hex = "#69D2E7";
        subColorItem = TextBuilder.addItem(group.colors, colorItem);
        subColorItem.hex = "#FA6900";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#FDD059";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#BFE1C0";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#A1D7D9";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#DD5942";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#F48631";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#E0E4CD";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#A8DBDC";
        group.colors.add(subColorItem);
        list.add(group);

        list = ColorGroups.groups;
        group = new ColorGroup();
        colorItem = new ColorItem();
        group.name = "Thrift Shop";
        colorItem.hex = "#D79C8C";
        subColorItem = TextBuilder.addItem(group.colors, colorItem);
        subColorItem.hex = "#69A8AD";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#EF9950";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#28BE9B";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#F17D80";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#92DCDF";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#747496";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#C4D4AF";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#6D8671";
        group.colors.add(subColorItem);
        list.add(group);

        list = ColorGroups.groups;
        group = new ColorGroup();
        colorItem = new ColorItem();
        group.name = "Rainbow";
        colorItem.hex = "#BD0FE0";
        subColorItem = TextBuilder.addItem(group.colors, colorItem);
        subColorItem.hex = "#FEF200";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#4990E2";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#FFA800";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#4FE3C1";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#FB7105";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#B9E986";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#F62401";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#61F847";
        group.colors.add(subColorItem);
        list.add(group);

        list = ColorGroups.groups;
        group = new ColorGroup();
        colorItem = new ColorItem();
        group.name = "Beach Time";
        colorItem.hex = "#B44220";
        subColorItem = TextBuilder.addItem(group.colors, colorItem);
        subColorItem.hex = "#42B6DB";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#F2673E";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#408BCE";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#FFC652";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#94648E";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#CCC75F";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#7B4B75";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#78C8A3";
        group.colors.add(subColorItem);
        list.add(group);

        list = ColorGroups.groups;
        group = new ColorGroup();
        colorItem = new ColorItem();
        group.name = "Tea Time";
        colorItem.hex = "#E2D893";
        subColorItem = TextBuilder.addItem(group.colors, colorItem);
        subColorItem.hex = "#73503C";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#A79E65";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#591E22";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#73AFB7";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#2C2302";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#609DA0";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#D94D67";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#A68572";
        group.colors.add(subColorItem);
        list.add(group);

        list = ColorGroups.groups;
        group = new ColorGroup();
        colorItem = new ColorItem();
        group.name = "Electric";
        colorItem.hex = "#FAC8BF";
        subColorItem = TextBuilder.addItem(group.colors, colorItem);
        subColorItem.hex = "#698D9D";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#90C5A9";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#466675";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#F8E1B5";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#775CA3";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#F98A5F";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#442D65";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#CCCCCC";
        group.colors.add(subColorItem);
        list.add(group);

        list = ColorGroups.groups;
        group = new ColorGroup();
        colorItem = new ColorItem();
        group.name = "Mellow Vibes";
        colorItem.hex = "#8F9183";
        subColorItem = TextBuilder.addItem(group.colors, colorItem);
        subColorItem.hex = "#7B9EB1";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#E9D888";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#5397C6";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#F3966B";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#427D69";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#E2644E";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#515749";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#9AC085";
        group.colors.add(subColorItem);
        list.add(group);

        list = ColorGroups.groups;
        group = new ColorGroup();
        colorItem = new ColorItem();
        group.name = "Mossy Stones";
        colorItem.hex = "#F2FEDA";
        subColorItem = TextBuilder.addItem(group.colors, colorItem);
        subColorItem.hex = "#005657";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#CFEABF";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#004E7F";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#F7E6D2";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#004E99";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#F7BAB5";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#0061C4";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#AAD198";
        group.colors.add(subColorItem);
        list.add(group);

        list = ColorGroups.groups;
        group = new ColorGroup();
        colorItem = new ColorItem();
        group.name = "Flower Bouquet";
        colorItem.hex = "#FFE1B5";
        subColorItem = TextBuilder.addItem(group.colors, colorItem);
        subColorItem.hex = "#F8BEE7";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#FF9700";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#CF649A";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#FF7701";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#9C3167";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#CD2153";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#520936";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#ABA8FF";
        group.colors.add(subColorItem);
        list.add(group);

        list = ColorGroups.groups;
        group = new ColorGroup();
        colorItem = new ColorItem();
        group.name = "Rainforest";
        colorItem.hex = "#F86834";
        subColorItem = TextBuilder.addItem(group.colors, colorItem);
        subColorItem.hex = "#A68F59";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#F15E57";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#84BF17";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#483620";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#B8BE1C";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#363636";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#DCDDCD";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#83683B";
        group.colors.add(subColorItem);
        list.add(group);

        list = ColorGroups.groups;
        group = new ColorGroup();
        colorItem = new ColorItem();
        group.name = "Succulent Garden";
        colorItem.hex = "#EA4C6F";
        subColorItem = TextBuilder.addItem(group.colors, colorItem);
        subColorItem.hex = "#7EC2AB";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#AA2159";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#C6D6CC";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#56102C";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#FDF201";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#5A6962";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#BCC747";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#009C98";
        group.colors.add(subColorItem);
        list.add(group);

        list = ColorGroups.groups;
        group = new ColorGroup();
        colorItem = new ColorItem();
        group.name = "Neon";
        colorItem.hex = "#00C4EA";
        subColorItem = TextBuilder.addItem(group.colors, colorItem);
        subColorItem.hex = "#FF9B15";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#01E7CB";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#FF5057";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#5EFF63";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#FF00AA";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#00DE01";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#9C03FC";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#FFEA00";
        group.colors.add(subColorItem);
        list.add(group);

        list = ColorGroups.groups;
        group = new ColorGroup();
        colorItem = new ColorItem();
        group.name = "Tree Line";
        colorItem.hex = "#E0C279";
        subColorItem = TextBuilder.addItem(group.colors, colorItem);
        subColorItem.hex = "#95CE7D";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#C08120";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#3C972E";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#8E5100";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#006603";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#553101";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#003B01";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#CBEBC6";
        group.colors.add(subColorItem);
        list.add(group);

        list = ColorGroups.groups;
        group = new ColorGroup();
        colorItem = new ColorItem();
        group.name = "Gelatin";
        colorItem.hex = "#F9FBBA";
        subColorItem = TextBuilder.addItem(group.colors, colorItem);
        subColorItem.hex = "#FF432F";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#CCC51C";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#B92070";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#FEE600";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#0D2366";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#FEAC00";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#3A0C55";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#F05A28";
        group.colors.add(subColorItem);
        list.add(group);

        list = ColorGroups.groups;
        group = new ColorGroup();
        colorItem = new ColorItem();
        group.name = "Oceanography";
        colorItem.hex = "#F8FCEE";
        subColorItem = TextBuilder.addItem(group.colors, colorItem);
        subColorItem.hex = "#48B3D5";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#DFF3DA";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#238BC0";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#CCECC5";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#0066AE";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#A5DEB3";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#023E84";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#79CCC4";
        group.colors.add(subColorItem);
        list.add(group);

        list = ColorGroups.groups;
        group = new ColorGroup();
        colorItem = new ColorItem();
        group.name = "Lily Pad";
        colorItem.hex = "#FFFDE4";
        subColorItem = TextBuilder.addItem(group.colors, colorItem);
        subColorItem.hex = "#3CAC5A";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#F7FDB7";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#1C8540";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#D7F19B";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#016936";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#ACDE89";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#004729";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#75C775";
        group.colors.add(subColorItem);
        list.add(group);

        list = ColorGroups.groups;
        group = new ColorGroup();
        colorItem = new ColorItem();
        group.name = "Black And White";
        colorItem.hex = "#FFFFFF";
        subColorItem = TextBuilder.addItem(group.colors, colorItem);
        subColorItem.hex = "#B0B0B0";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#F3F3F3";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#878787";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#DADADA";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#5A5A5A";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#C3C3C3";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#2D2D2D";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#C9C9C9";
        group.colors.add(subColorItem);
        list.add(group);

        list = ColorGroups.groups;
        group = new ColorGroup();
        colorItem = new ColorItem();
        group.name = "Skin Tone";
        colorItem.hex = "#3C2F29";
        subColorItem = TextBuilder.addItem(group.colors, colorItem);
        subColorItem.hex = "#D1A18B";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#59453C";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#F0B8A1";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#785C50";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#FFCEB5";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#967264";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#FEE5C7";
        subColorItem = TextBuilder.addItem(group.colors, subColorItem);
        subColorItem.hex = "#B48B79";
        group.colors.add(subColorItem);
        list.add(group);

        // The metals group goes last, at page 24, after the named palettes on pages 0 to 23.
        final List<ColorGroup> groups = ColorGroups.groups;
        groups.add(ColorGroups.buildMetalsGroup());
        // colorGroups now aliases the static list, so any later clear of ColorGroups.groups also
        // empties what this screen's pager and dialog show.
        this.colorGroups = groups;
        this.colorPagerAdapter = new ColorPagerAdapter(groups, this.getApplicationContext());
        this.colorPager.setAdapter(this.colorPagerAdapter);
        // The dialog's click position is used directly as a pager page. This works because both
        // adapters index this same list.
        this.colorDialogAdapter = new ColorDialogAdapter(this.getApplicationContext(), this.colorGroups, (view, position) -> {
            // Jumps to the palette picked in the dialog, then hides the dialog.
            colorPager.setCurrentItem(position);
            dialogLayout.setVisibility(View.GONE);
        });
        this.dialogRecycler.setAdapter(this.colorDialogAdapter);
        // Both adapters were built over lists that were already full; these calls refresh them
        // once they are attached.
        this.colorPagerAdapter.notifyDataSetChanged();
        this.colorDialogAdapter.notifyDataSetChanged();
    }


    /**
     * A value of 0 selects the unfavourited icons. Any other value selects the red ones. Only the
     * cell at favoriteIndex changes, and the caller must refresh its adapter.
     */
    public void updateFavoriteIcon() {
        // isFavorite is looked up by refId on each call, so the icons follow whatever
        // GalleryHelper has stored for this picture.
        if (GalleryHelper.isFavorite(this, this.refId) == 0) {
            this.favoriteSelectedIcon = R.drawable.un_fav_select;
            this.favoriteIcon = R.drawable.un_fav_select_1;
        } else {
            this.favoriteSelectedIcon = R.drawable.fav_red_select;
            this.favoriteIcon = R.drawable.fav_red_unselect;
        }

        // With favoriteIndex at 4, this is the favourite cell: onCreate adds it first and the
        // reverse moves it to the end.
        bottomTools.get(this.favoriteIndex).selectedIcon = this.favoriteSelectedIcon;
        this.bottomTools.get(this.favoriteIndex).icon = this.favoriteIcon;
    }


    /**
     * Reads the intent extras, binds the views, loads the sub-category images, builds both tool
     * bars, then loads the picture and the palettes. The header row is back, refresh, redo, undo,
     * save. The bottom row is built as favourite, fill, drop, paint, image and then reversed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_coloring);
        this.undoList = new ArrayList<FillSeed>();
        this.redoList = new ArrayList<FillSeed>();
        // Missing extras fall back to 0 and false. A missing imagePath gives null, which sends
        // loadImage down its asset branch.
        this.refId = this.getIntent().getIntExtra("ref_id", 0);
        this.isEdit = this.getIntent().getBooleanExtra("IsEdit", false);
        this.imagePath = this.getIntent().getStringExtra("imagePath");
        this.progressDialog = new ProgressDialog(this);

        this.paintLayout = (FrameLayout) this.findViewById(R.id.paintLayout);
        this.imageView = (TouchImageView) this.findViewById(R.id.imageView);
        this.dialogLayout = (RelativeLayout) this.findViewById(R.id.layout_dialog);
        this.colorPager = (ViewPager) this.findViewById(R.id.pager_color);
        this.closeButton = this.findViewById(R.id.btn_close);
        this.dialogRecycler = (RecyclerView) this.findViewById(R.id.rec_dialog);
        this.progressBar = this.findViewById(R.id.progress_bar);
        this.dummyImageView = (ImageView) this.findViewById(R.id.dummy_imageView);
        this.headerRecycler = (RecyclerView) this.findViewById(R.id.header_rec);
        this.bottomRecycler = (RecyclerView) this.findViewById(R.id.bottom_rec);
        // Each new screen starts from this colour, the fourth entry of the first palette, and
        // overwrites the static value that any earlier screen left.
        ColoringActivity.selectedColorHex = "#F02640";
        this.selectedColor = Color.parseColor(ColoringActivity.selectedColorHex);
        final DatabaseManager instance = DatabaseManager.getInstance(this);
        // The database is open only for this one query and is closed right after it.
        instance.open();
        this.subCategoryImages = instance.getSubCategoryImages(refId);
        instance.close();

        // Five columns hold the five header cells in a single row; the bottom row below uses the
        // same layout for its five cells.
        this.headerRecycler.setLayoutManager(new GridLayoutManager(this.getApplicationContext(), 5));
        (this.headerTools = new ArrayList<Cell>()).add(new Cell(R.drawable.back_selected, R.drawable.back));
        this.headerTools.add(new Cell(R.drawable.refresh_selected, R.drawable.refresh));
        this.headerTools.add(new Cell(R.drawable.redo_selected, R.drawable.redo));
        this.headerTools.add(new Cell(R.drawable.undo_selected, R.drawable.undo));
        this.headerTools.add(new Cell(R.drawable.save_selected, R.drawable.save));
        this.headerToolsAdapter = new ToolsAdapter(this, this.headerTools, new HeaderToolClickListener(this));
        this.headerRecycler.setAdapter(this.headerToolsAdapter);
        this.bottomRecycler.setLayoutManager(new GridLayoutManager(this.getApplicationContext(), 5));
        (this.bottomTools = new ArrayList<Cell>()).add(new Cell(R.drawable.fav_red_select, R.drawable.fav_red_unselect));
        this.bottomTools.add(new Cell(R.drawable.fill, R.drawable.fill_1));
        this.bottomTools.add(new Cell(R.drawable.drop, R.drawable.drop_1));
        this.bottomTools.add(new Cell(R.drawable.paint_selected, R.drawable.paint));
        // The picture cell takes the last entry of subCategoryImages as a path under images/. The
        // list must not be empty, because get(-1) throws IndexOutOfBoundsException.
        this.bottomTools.add(new Cell(TextBuilder.of("images/").append(this.subCategoryImages.get(this.subCategoryImages.size() - 1)).toString()));
        // After the reverse the order is image, paint, drop, fill, favourite at indexes 0 to 4,
        // which is why favoriteIndex is 4.
        Collections.reverse(this.bottomTools);
        // This must run after the reverse, because it writes to bottomTools at favoriteIndex.
        this.updateFavoriteIcon();
        // Index 1 is the paint cell after the reverse, and it is the one flagged as visited at
        // start.
        this.bottomTools.get(1).visited = true;
        Log.e("bottomToolsModels", TextBuilder.of("").append(this.bottomTools.size()).toString());
        this.bottomToolsAdapter = new ToolsAdapter(this, this.bottomTools, new BottomToolClickListener(this));
        this.bottomRecycler.setAdapter(this.bottomToolsAdapter);
        // loadImage needs the views bound above, and it also reloads colorModels.
        this.loadImage();
        this.setupColorPalettes();
        // The static listener now points at this screen, so colour taps from any ColorListAdapter
        // reach onColorSelected here until onDestroy clears it.
        ColorListAdapter.colorSelectedListener = this;
        ButtonScaler.attach(this.closeButton);
        // Both lists are still empty here, so redo and undo start with their unselected icons.
        this.updateUndoRedoIcons();

        this.closeButton.setOnClickListener((view) -> {
            this.dialogLayout.setVisibility(View.GONE);
        });
        // onCreate runs on the UI thread, and runOnUiThread runs a task at once when called from
        // that thread. DeferredInitTask therefore runs before onCreate returns, not later.
        this.runOnUiThread(new DeferredInitTask(this));
    }

    /**
     * Finds the ad view and builds a fresh ad request on every resume, including the first one
     * after onCreate.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.adView = (AdView) this.findViewById(R.id.nativeadView);
        final AdRequest adRequest = new AdRequest.Builder().build();
        this.adView.loadAd(adRequest);
    }

    @Override
    public void onDestroy() {
        // The shared listener lets go of this screen, unless a newer one has taken it.
        if (ColorListAdapter.colorSelectedListener == this) ColorListAdapter.colorSelectedListener = null;
        super.onDestroy();
    }

    /**
     * Closes the given dialog; the view argument is not read.
     */
    public static void dismissDialog(final Dialog dialog, final View view) {

        dialog.dismiss();
    }

    /**
     * Writes value into slot 0 of a one-element holder array. fromUser is not read.
     */
    public static void storeValue(final int[] holder, final int value, boolean fromUser) {
        holder[0] = value;
    }

    /**
     * Stores the shared hex and its parsed int; Color.parseColor throws IllegalArgumentException
     * for text it cannot parse. Setting the adapter again makes the pager drop and rebuild its
     * pages and moves it back to page 0, so setCurrentItem then returns it to the palette the tap
     * came from. A tap on a colour on page 3 ends with page 3 on screen.
     */
    @Override
    public void onColorSelected(View itemView, int position, String colorHex, int page) {
        ColoringActivity.selectedColorHex = colorHex;
        this.selectedColor = Color.parseColor(ColoringActivity.selectedColorHex);

        this.colorPager.setAdapter(this.colorPagerAdapter);
        this.colorPager.setCurrentItem(page);
    }


    /**
     * Takes the colour from slot 0 of the holder that storeValue fills, then closes the dialog.
     * Only the int changes here; selectedColorHex keeps its last value.
     */
    public void confirmColor(final int[] array, Dialog dialog, View view) {
        this.selectedColor = array[0];
        dialog.dismiss();
    }

    /**
     * isSaved is set only by SaveImageTask. Once a save has started, back finishes at once; before
     * that, the exit dialog asks first.
     */
    @Override
    public void onBackPressed() {
        if (!this.isSaved) {
            this.showExitDialog();
        } else {
            this.finish();
        }
    }


    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Saves only for this activity's request code and only when the first result is
        // PERMISSION_GRANTED. Any later permission results are not checked.
        if (requestCode == this.permissionRequestCode && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            new SaveImageTask().execute(new Void[0]);
        }
        // The base class is called after the check in every case, so results for other request
        // codes still reach it.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Builds a custom exit dialog with a transparent window and the DialogAnimationTheme
     * animation. The close button only dismisses it; the right button dismisses it and finishes
     * the activity without saving.
     */
    public void showExitDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        final View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_exit_paint, null);
        alertDialogBuilder.setView(inflate);
        final ImageView backButton = inflate.findViewById(R.id.btn_close);
        final ImageView okButton = inflate.findViewById(R.id.btn_right);
        ButtonScaler.attach(backButton);
        ButtonScaler.attach(okButton);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        // requireNonNull throws NullPointerException if the dialog has no window. The animation
        // goes into the window attributes before show, so the opening uses it.
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTheme;
        alertDialog.show();

        // These listeners are attached after show. They act only on later clicks, which arrive on
        // the UI thread after this method returns.
        backButton.setOnClickListener((View view) -> {
            alertDialog.dismiss();
        });
        okButton.setOnClickListener((View view) -> {
            alertDialog.dismiss();
            ColoringActivity.this.finish();
        });
    }


    /**
     * Builds one page per ColorGroup, with a title and a horizontal list of that group's colours.
     * Each page's view is also its key, so isViewFromObject compares by identity.
     */
    public class ColorPagerAdapter
            extends PagerAdapter {
        public List<ColorGroup> palettes;
        public Context context;

        @Override
        public Object instantiateItem(final ViewGroup viewGroup, final int n) {
            // Inflated with attachToRoot false and added to the container by hand below, since a
            // PagerAdapter must add its own page view in instantiateItem.
            final View inflate = LayoutInflater.from(this.context).inflate(R.layout.item_pagercolor, viewGroup, false);

            final TextView textView = (TextView) inflate.findViewById(R.id.tv_color_name);
            // colorRecycler and colorListAdapter are activity fields, so they end up pointing at
            // the page built most recently. The pager also builds the pages next to the visible
            // one, so that page may not be the one on screen.
            ColoringActivity.this.colorRecycler = (RecyclerView) inflate.findViewById(R.id.rec_2);
            textView.setText(this.palettes.get(n).name);
            final ColoringActivity activity = ColoringActivity.this;
            // The page number n is passed in along with the group's colours; onColorSelected
            // receives a page number and shows that page again.
            activity.colorListAdapter = new ColorListAdapter(activity.getApplicationContext(), this.palettes.get(n).colors, n);
            ColoringActivity.this.colorRecycler.setLayoutManager(new LinearLayoutManager(ColoringActivity.this.getApplicationContext(), RecyclerView.HORIZONTAL, false));
            ColoringActivity.this.colorRecycler.setAdapter(ColoringActivity.this.colorListAdapter);
            viewGroup.addView(inflate);

            return inflate;
        }

        @Override
        public void destroyItem(final ViewGroup viewGroup, final int n, final Object o) {
            // o is the view that instantiateItem returned as its key, so removing it takes the
            // page off the container.
            viewGroup.removeView((View) o);
        }

        @Override
        public int getCount() {
            // Counts the list object passed in, which setupColorPalettes shares with
            // ColorGroups.groups; that gives 25 pages once that method has run.
            return this.palettes.size();
        }

        @Override
        public boolean isViewFromObject(final View view, final Object o) {
            return view == o;
        }

        /**
         * Keeps a reference to the given list, so later changes to that list show up in getCount
         * and in new pages.
         */
        public ColorPagerAdapter(final List<ColorGroup> p, final Context context) {
            this.palettes = p;
            this.context = context;
        }
    }

    /**
     * Save flow: onPreExecute shows the progress dialog, doInBackground writes the image, and
     * onPostExecute dismisses the dialog and then, once the image is written, leaves the screen.
     */
    public class SaveImageTask extends AsyncTask<Void, Integer, String> {
        /**
         * Runs on a worker thread. It returns the saved absolute path, or null when the write
         * fails, and onPostExecute uses that to decide whether to leave the screen.
         */
        @Override
        protected String doInBackground(final Void... array) {
            final ColoringActivity activity = ColoringActivity.this;
            // Set before the write; the catch below sets it back to false if writing fails.
            activity.isSaved = true;

            final File folder = new File(activity.getExternalFilesDir(null).getAbsolutePath() + "/PrincessPaint/Coloring/");
            // mkdirs also creates any missing parent folders. This is the same folder that
            // loadImage searches for saved colourings.
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // The saved bitmap is the one the image view shows, reached through the BitmapDrawable
            // that setImageBitmap in loadImage gave it.
            final Bitmap bitmap = ((BitmapDrawable) activity.imageView.getDrawable()).getBitmap();

            File imageFile;
            // Edit mode writes back to imagePath. A new save is named after
            // System.currentTimeMillis, so a value of 1234 gives 1234.png in the Coloring folder.
            if (activity.isEdit) {
                imageFile = new File(activity.imagePath);
            } else {
                imageFile = new File(folder, System.currentTimeMillis() + ".png");
            }
            // try-with-resources closes the stream whether or not the write succeeds.
            try (FileOutputStream os = new FileOutputStream(imageFile)) {
                // Quality 100 is used. The PNG format ignores the quality argument. compress
                // answers false when the data could not be written, e.g. on a full storage.
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, os)) throw new IOException("not written: " + imageFile);
                os.flush();
            } catch (IOException ex) {
                ex.printStackTrace();
                // A failed write keeps nothing: no new file, no swatch, and the page stays unsaved
                // on the screen.
                if (!activity.isEdit) imageFile.delete();
                activity.isSaved = false;
                return null;
            }
            // From here on imagePath points at the file just written, so onPostExecute passes it
            // on, and a later load of that path finds it in the Coloring folder.
            activity.imagePath = imageFile.getAbsolutePath();
            // A new file gets a swatch linking it to refId, appended, and the whole list is stored
            // again. An edited file keeps the swatch it has.
            if (!activity.isEdit) activity.colorModels.add(new ColorSwatch(imageFile.getAbsolutePath(), activity.refId));
            // storeColorModels receives the whole list on every save, including the new entry.
            GalleryHelper.storeColorModels(activity, activity.colorModels);

            // Two scan broadcasts go out: one for the external storage root and one for the URI of
            // the file just written.
            Intent i = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            Uri u = Uri.parse("file://" + Environment.getExternalStorageDirectory());

            i.setData(u);
            activity.sendBroadcast(i);
            activity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(imageFile.getAbsolutePath()))));

            return activity.imagePath;
        }

        /**
         * Runs on the UI thread with doInBackground's result. In edit mode the screen closes. For
         * a new picture, ShareImage opens with the file path and refId and a toast appears, and
         * this activity is not finished.
         */
        @Override
        protected void onPostExecute(String string) {
            super.onPostExecute(string);
            ColoringActivity.this.progressDialog.dismiss();
            // null: the file could not be written, so the screen stays.
            if (string == null) return;
            if (ColoringActivity.this.isEdit) {
                ColoringActivity.this.finish();
            } else {

                Intent intent = new Intent(ColoringActivity.this, ShareImage.class);
                intent.putExtra("imagePath", ColoringActivity.this.imagePath);
                intent.putExtra("ref_id", ColoringActivity.this.refId);

                ColoringActivity.this.startActivity(intent);
                // The builder adds nothing to the text, so the toast shows R.string.save_toast as
                // it is.
                Toast.makeText(ColoringActivity.this, TextBuilder.of("").append(ColoringActivity.this.getString(R.string.save_toast)).toString(), Toast.LENGTH_SHORT).show();

            }

        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ColoringActivity activity = ColoringActivity.this;
            activity.progressDialog.setMessage(activity.getString(R.string.please_wait));
            // Runs on the UI thread before doInBackground starts, so the dialog is visible for the
            // whole write. The view is fitted here too, as views change only on the UI thread.
            ColoringActivity.this.progressDialog.show();
            activity.imageView.currentZoom = 1.0f;
            activity.imageView.fitToView();
        }


    }
}
