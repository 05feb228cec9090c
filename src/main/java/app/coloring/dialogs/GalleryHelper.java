/*
 * Static helpers behind the app's picture dialogs and saved files. Favourite flags are read and
 * toggled through the DatabaseManager singleton, which is opened and closed around each call.
 * Color models are kept in the "MyPref" preferences as Gson JSON, keyed by the coloring string
 * plus an index, with COLOR_MODEL holding the count; loadColorModels and storeColorModels read and
 * write this layout. The creation dialog lists saved drawings or colorings, pages through them in
 * a ViewPager whose buttons share a one-element pos array, and on delete removes the file and, for
 * colorings, the color model at the same index. The other dialogs report back through callbacks or
 * by starting activities.
 */
package app.coloring.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import c.c.a.adapter.FullscreenImageAdapter;
import app.database.DatabaseManager;
import app.model.ColorSwatch;
import ui.touchscale.ButtonScaler;

import com.google.gson.Gson;
import com.galrilio.socutegirls.ColoringActivity;
import com.galrilio.socutegirls.HomePage;
import com.galrilio.socutegirls.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Static helpers for the gallery dialogs, the stored color models
 * and the saved drawing / coloring files.
 */
public class GalleryHelper {

    /* ---------------------------------------------------------------------
     * Cross‑cutting utils
     * --------------------------------------------------------------------- */

    public static int isFavorite(Activity activity, int id) {
        // Returns the stored favourite value as is; the image dialog treats 0 as not a favourite
        // and any other value as one.
        DatabaseManager db = DatabaseManager.getInstance(activity);
        db.open();
        int result = db.getFavorite(id);
        db.close();
        return result;
    }

    /**
     * Flips the favourite flag of category id, opening the database only for the write.
     */
    public static void toggleFavorite(Context context, int id) {
        // Callers that need the new value read it back with isFavorite, as the image dialog does.
        DatabaseManager db = DatabaseManager.getInstance(context);
        db.open();
        db.toggleFavorite(id);
        db.close();
    }

    /**
     * Reads the count under COLOR_MODEL (0 when none is stored, giving an empty list), then
     * decodes entries 0 to count-1. A missing key gives a null string, which Gson decodes to null,
     * so that entry is skipped and every later model moves down one index in the result.
     */
    public static List<ColorSwatch> loadColorModels(Context context) {
        List<ColorSwatch> models = new ArrayList<>();
        int count = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getInt("COLOR_MODEL", 0);
        for (int i = 0; i < count; i++) {
            SharedPreferences sp = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
            Gson gson = new Gson();
            String json = sp.getString(context.getString(R.string.coloring) + i, null);
            ColorSwatch swatch = gson.fromJson(json, ColorSwatch.class);
            if (swatch != null) models.add(swatch);
        }
        return models;
    }

    /**
     * Drops duplicates by ColorSwatch equality while keeping first-seen order, then writes entry i
     * and the new count. Keys at or above the new count are left in place, but loadColorModels
     * stops at the count and never reads them. Example: storing [A, B, A] writes A at 0, B at 1
     * and a count of 2.
     */
    public static void storeColorModels(Activity activity, List<ColorSwatch> models) {
        Set<ColorSwatch> uniqueModels = new LinkedHashSet<>(models);
        List<ColorSwatch> distinct = new ArrayList<>(uniqueModels);
        for (int i = 0; i < distinct.size(); i++) {
            SharedPreferences.Editor editor = activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit();
            Gson gson = new Gson();
            String json = gson.toJson(distinct.get(i));
            editor.putString(activity.getString(R.string.coloring) + i, json);
            editor.apply();
        }
        int size = distinct.size();
        SharedPreferences.Editor editor = activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit();
        editor.putInt("COLOR_MODEL", size);
        editor.apply();
        Log.e("storeColorModels", distinct.size() + "");
    }

    public static void shareImage(String path, Activity activity) {
        File imagePath = new File(path);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        // The FileProvider authority is the package name plus ".provider", which lets the
        // receiving app read the file through a content URI; getUriForFile throws
        // IllegalArgumentException for a file outside the provider's configured paths.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", imagePath);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.photo_editor_share_image)));
    }

    /* ---------------------------------------------------------------------
     * Dialogs
     * --------------------------------------------------------------------- */

    public static void showImageDialog(int position, Activity activity, String imagePath, ImageDialogCallback callback) {
        // Shows an asset image with drawing, coloring, favourite and cancel buttons. position
        // serves as the category id for both the favourite flag and the sub-category lookup. Back
        // presses and outside touches are disabled, so only the buttons close the dialog.
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.image_dialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copies the current attributes first, so only width, height and gravity differ when they
        // are applied below.
        lp.copyFrom(Objects.requireNonNull(dialog.getWindow()).getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.DialogAnimationTheme;

        ImageView imgFav = dialog.findViewById(R.id.img_fav);
        ImageView imageView = dialog.findViewById(R.id.imageView);
        ImageView btnDrawing = dialog.findViewById(R.id.btn_drawing);
        ImageView btnColoring = dialog.findViewById(R.id.btn_coloring);
        ImageView btnCancel = dialog.findViewById(R.id.btn_cancel);

        ButtonScaler.attach(btnCancel);
        ButtonScaler.attach(btnDrawing);
        ButtonScaler.attach(btnColoring);
        ButtonScaler.attach(imgFav);

        // Decoded on the calling thread; if the asset cannot be opened, the bitmap is null and the
        // view is left empty.
        Bitmap bitmap = loadAssetBitmap(activity, imagePath);
        imageView.setImageBitmap(bitmap);
        // Held in a one-element array so the favourite click lambda can update it, since lambdas
        // only capture effectively final locals.
        int[] isfav = {isFavorite(activity, position)};
        imgFav.setImageResource(isfav[0] == 0 ? R.drawable.un_fav_select_1 : R.drawable.fav_red_unselect);

        btnDrawing.setOnClickListener(view -> {
            DatabaseManager d = DatabaseManager.getInstance(activity);
            d.open();
            List<?> sub = d.getSubCategoryImages(position);
            d.close();
            // Drawing goes ahead only when the category has sub-category images; otherwise the
            // dialog stays open and a toast shows the error.
            if (sub.size() > 0) {
                if (callback != null) callback.onDrawing();
                dialog.dismiss();
            } else {
                Toast.makeText(activity, new StringBuilder("").append(activity.getString(R.string.images_error)).toString(), Toast.LENGTH_SHORT).show();
            }
        });

        imgFav.setOnClickListener(view -> {
            // Toggles and then re-reads the stored value rather than flipping the local copy, so
            // the icon matches what the database holds.
            toggleFavorite(activity, position);
            isfav[0] = isFavorite(activity, position);
            imgFav.setImageResource(isfav[0] == 0 ? R.drawable.un_fav_select_1 : R.drawable.fav_red_unselect);
        });

        btnColoring.setOnClickListener(view -> {
            if (callback != null) callback.onColoring();
            dialog.dismiss();
        });

        btnCancel.setOnClickListener(view -> {
            if (callback != null) callback.onCancel();
            dialog.dismiss();
        });
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * A view-only version of the image dialog, with the same window setup but only a close button.
     */
    public static void showDisplayDialog(Activity activity, String imagePath) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.display_dialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(Objects.requireNonNull(dialog.getWindow()).getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTheme;

        ImageView imageView = dialog.findViewById(R.id.imageView);
        ImageView btnCancel = dialog.findViewById(R.id.btn_close);
        imageView.setImageBitmap(loadAssetBitmap(activity, imagePath));
        btnCancel.setOnClickListener(new DialogDismissClickListener(dialog));
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /* ---------------------------------------------------------------------
     * Rating dialog
     * --------------------------------------------------------------------- */

    /**
     * Good ratings open the store page, a zero rating shows an error,
     * anything in between opens the feedback dialog.
     */
    public static void onRateClick(RatingBar ratingBar, Activity activity, AlertDialog rateDialog, View view) {
        // The boundaries are inclusive: 3.0 opens the store, 0.0 shows the error, and for example
        // 2.5 goes to feedback. The market URI is tried first; if no app handles it, the web store
        // page is opened instead.
        if (ratingBar.getRating() >= 3.0F) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + activity.getPackageName())));
            } catch (ActivityNotFoundException e) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
            }
            rateDialog.dismiss();
        } else if (ratingBar.getRating() <= 0.0F) {
            // The rating dialog stays open so another rating can be chosen.
            Toast.makeText(activity, new StringBuilder("").append(activity.getString(R.string.rating_error)).toString(), Toast.LENGTH_SHORT).show();
        } else {
            // The rating dialog is closed before the feedback dialog is built, so the two never
            // show together.
            rateDialog.dismiss();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            View feedbackView = LayoutInflater.from(activity).inflate(R.layout.dialog_feedback, null);
            builder.setView(feedbackView);
            EditText edtFeedback = feedbackView.findViewById(R.id.edt_feedback);
            ImageView btnSubmit = feedbackView.findViewById(R.id.btn_submit);
            TextView btnCancel = feedbackView.findViewById(R.id.btn_cancel);
            AlertDialog feedbackDialog = builder.create();
            Objects.requireNonNull(feedbackDialog.getWindow()).getAttributes().windowAnimations = R.style.DialogAnimationTheme;
            ButtonScaler.attach(btnSubmit);
            ButtonScaler.attach(btnCancel);
            feedbackDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            feedbackDialog.show();
            // Attaching listeners after show still works, because clicks are delivered on the UI
            // thread only after this method returns.
            btnCancel.setOnClickListener(new AlertDismissClickListener(feedbackDialog));
            btnSubmit.setOnClickListener(submitView -> {
                feedbackDialog.dismiss();
                // Empty feedback just closes the dialog and sends nothing.
                if (!TextUtils.isEmpty(edtFeedback.getText().toString())) {
                    String feedback = edtFeedback.getText().toString();
                    try {
                        // The version name goes into the mail body; if the package lookup fails,
                        // no mail is sent and only the stack trace is printed.
                        String versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        // The message/rfc822 type steers the chooser toward mail apps.
                        intent.setType("message/rfc822");
                        intent.putExtra(Intent.EXTRA_EMAIL,
                                new String[]{activity.getResources().getString(R.string.feedback_mail)});
                        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback for battery Charger");
                        // The device and app details come first and the user's text comes last.
                        intent.putExtra(Intent.EXTRA_TEXT,
                                "\n\n----------------------------------\n Device OS: Android \n Device OS version: "
                                + Build.VERSION.RELEASE + "\n App Version: " + versionName + "\n Device Brand: "
                                + Build.BRAND + "\n Device Model: " + Build.MODEL + "\n Device Manufacturer: "
                                + Build.MANUFACTURER + "\nfeedback : " + feedback);
                        try {
                            activity.startActivity(Intent.createChooser(intent, "Send mail..."));
                        } catch (ActivityNotFoundException e) {
                            // Only the chooser launch is guarded here; the feedback dialog is
                            // already dismissed.
                            Toast.makeText(activity, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /* ---------------------------------------------------------------------
     * Creation dialog
     * --------------------------------------------------------------------- */

    public static void showCreationDialog(Activity activity, boolean isDrawing, String imagePath, boolean isGallery, DismissCallback callback) {
        // Pages through saved drawings (isDrawing) or colorings, starting at imagePath. isGallery
        // decides what happens after the opening image is deleted: the callback runs, or the home
        // page starts.
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_show_creation);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(Objects.requireNonNull(dialog.getWindow()).getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTheme;

        ViewPager viewPager = dialog.findViewById(R.id.viewPager);
        ImageView btnRight = dialog.findViewById(R.id.btn_next);
        ImageView btnLeft = dialog.findViewById(R.id.btn_previous);
        ImageView btnDelete = dialog.findViewById(R.id.btn_delete);
        ImageView btnShare = dialog.findViewById(R.id.btn_share);
        ImageView btnEdit = dialog.findViewById(R.id.btn_edit_image);
        ImageView btnClose = dialog.findViewById(R.id.btn_close);

        List<String> paths;
        // The current page index is shared with the arrow button handlers through this array. It
        // stays 0 when imagePath is not found.
        int[] pos = {0};

        ButtonScaler.attach(btnRight);
        ButtonScaler.attach(btnLeft);
        ButtonScaler.attach(btnEdit);
        ButtonScaler.attach(btnShare);
        ButtonScaler.attach(btnDelete);
        ButtonScaler.attach(btnClose);

        final List<ColorSwatch> colorSwatches;
        if (isDrawing) {
            paths = listDrawingFiles(activity);
            // Linear search for the starting page; with no match the pager opens on the first
            // file.
            for (int i = 0; i < paths.size(); i++) if (paths.get(i).equals(imagePath)) pos[0] = i;
            btnEdit.setVisibility(View.GONE);
            colorSwatches = null;
        } else {
            paths = listColoringFiles(activity);
            btnEdit.setVisibility(View.VISIBLE);
            // Loaded only for colorings. The edit button takes the model at the pager's current
            // index, so the file listing and the stored models must keep the same order and
            // length.
            colorSwatches = loadColorModels(activity);
            for (int i = 0; i < paths.size(); i++) if (paths.get(i).equals(imagePath)) pos[0] = i;
        }

        // With no files, the pager gets no adapter and stays empty.
        if (!paths.isEmpty()) {
            viewPager.setAdapter(new FullscreenImageAdapter(activity, paths));
            viewPager.setCurrentItem(pos[0]);
        }

        // Example: with 3 files and a start page of 2, next is disabled and previous enabled. With
        // 1 file, or none, both are disabled.
        if (pos[0] < paths.size() - 1) {
            btnRight.setImageResource(R.drawable.forward_blue);
            btnLeft.setImageResource(R.drawable.previous_blue);
        } else btnRight.setImageResource(R.drawable.forward_disable);
        if (pos[0] > 0) {
            btnLeft.setImageResource(R.drawable.previous_blue);
        } else btnLeft.setImageResource(R.drawable.previous_disable);

        // Gets the same arguments, in the same order, that onPreviousTouch takes before its view
        // and event.
        btnLeft.setOnTouchListener(new PreviousPageTouchListener(btnLeft, pos, btnRight, viewPager)
        );

        btnEdit.setOnClickListener(view -> {
            Intent intent = new Intent(activity, ColoringActivity.class);
            // Reads the pager's current item instead of pos, because swipes change the page
            // without updating pos.
            intent.putExtra("imagePath", paths.get(viewPager.getCurrentItem()));
            intent.putExtra("IsEdit", true);
            // colorSwatches is non-null only for colorings, which is why this button is hidden for
            // drawings.
            intent.putExtra("ref_id", colorSwatches.get(viewPager.getCurrentItem()).refId);
            activity.startActivity(intent);
        });

        btnRight.setOnTouchListener(new NextPageTouchListener(btnRight, pos, paths, btnLeft, viewPager)
        );

        btnDelete.setOnClickListener(view -> {
            // The path is captured now, so confirming deletes the page that was current when
            // delete was pressed, even if the dialog is dismissed meanwhile.
            String path = paths.get(viewPager.getCurrentItem());
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            View deleteView = LayoutInflater.from(activity).inflate(R.layout.dialog_delete_photo, null);
            builder.setView(deleteView);
            ImageView btnBack = deleteView.findViewById(R.id.btn_close);
            ImageView btnDel = deleteView.findViewById(R.id.btn_right);
            ButtonScaler.attach(btnBack);
            ButtonScaler.attach(btnDel);
            AlertDialog alertDialog = builder.create();
            Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
            alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTheme;
            alertDialog.show();
            btnBack.setOnClickListener(new DialogCancelClickListener(alertDialog)
            );
            btnDel.setOnClickListener(view1 -> {
                // The result of delete is ignored, so the model list is shortened whether or not
                // the file was removed.
                new File(path).delete();
                if (!isDrawing) {
                    List<ColorSwatch> swatches = loadColorModels(activity);
                    // The model at the deleted file's index in the listing is that file's.
                    swatches.remove(paths.indexOf(path));
                    // Storing the shortened list moves later models down one index, matching the
                    // listing once the file is gone. Example: deleting f1 from [f0, f1, f2] leaves
                    // the models for f0 and f2 at 0 and 1.
                    storeColorModels(activity, swatches);
                }
                Log.e("path==", path + "===" + imagePath);
                // Deleting the opening image ends the flow. Deleting another page rebuilds the
                // dialog from a fresh listing; the deleted path is no longer in it, so the new
                // dialog starts at the first file.
                if (path.equals(imagePath)) {
                    if (isGallery) {
                        if (callback != null) callback.onClosed();
                    } else
                        activity.startActivity(new Intent(activity, HomePage.class));
                } else {
                    showCreationDialog(activity, isDrawing, path, isGallery, callback);
                }
                alertDialog.dismiss();
            });
            // The creation dialog closes as soon as the confirmation shows; only the confirm
            // branch above opens a new one.
            dialog.dismiss();
        });

        btnShare.setOnClickListener(view -> {
            String path = paths.get(viewPager.getCurrentItem());
            // Shares whatever page is showing, including one reached by swiping.
            shareImage(path, activity);
        });

        btnClose.setOnClickListener(view -> {
            // The callback runs before dismiss, and runs only when one was given.
            if (callback != null) callback.onClosed();
            dialog.dismiss();
        });
        dialog.show();
    }

    /* ---------------------------------------------------------------------
     * Helpers
     * --------------------------------------------------------------------- */

    public static Bitmap scaleBitmap(Bitmap image, int newWidth, int newHeight) {
        // Draws the source into a new ARGB_8888 bitmap of the target size through a scale anchored
        // at the top-left, so the aspect ratio is not kept; the filter flag smooths the scaled
        // pixels. Example: 200x100 to 100x100 gives scaleX 0.5 and scaleY 1.0.
        Bitmap scaledImage = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        float scaleX = newWidth / (float) image.getWidth();
        float scaleY = newHeight / (float) image.getHeight();
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(scaleX, scaleY, 0, 0);
        Canvas canvas = new Canvas(scaledImage);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(image, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        return scaledImage;
    }

    /**
     * If the asset fails to open, the stream stays null, decodeStream returns null, and so does
     * this method. Undecodable data also yields null.
     */
    public static Bitmap loadAssetBitmap(Activity activity, String imagePath) {
        AssetManager assets = activity.getAssets();
        InputStream stream = null;
        try {
            stream = assets.open(imagePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(stream);
        try {
            if (stream != null) stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Returns absolute paths from the app's external files folder, or an empty list when the
     * folder does not exist. File.listFiles gives no guaranteed order, so the files are sorted by
     * name, which is the time they were saved: the order of the stored color models.
     */
    public static List<String> listDrawingFiles(Context context) {
        List<String> paths = new ArrayList<>();
        String directoryPath = context.getExternalFilesDir(null).getAbsolutePath() + "/PrincessPaint/Drawing/";
        File drawingDir = new File(directoryPath);
        if (drawingDir.exists()) {
            File[] drawingFiles = drawingDir.listFiles();
            // File.compareTo compares the pathnames, so inside one folder this sorts by file name.
            Arrays.sort(drawingFiles);
            for (File file : drawingFiles) {
                paths.add(file.getAbsolutePath());
            }
            return paths;
        } else
            Collections.reverse(paths);
        return paths;
    }

    /**
     * Same as listDrawingFiles but for the Coloring folder. The creation dialog pairs these paths
     * with the stored color models by index, so the order matters.
     */
    public static List<String> listColoringFiles(Context context) {
        List<String> paths = new ArrayList<>();
        String directoryPath = context.getExternalFilesDir(null).getAbsolutePath() + "/PrincessPaint/Coloring/";
        File coloringDir = new File(directoryPath);
        if (coloringDir.exists()) {
            File[] coloringFiles = coloringDir.listFiles();
            Arrays.sort(coloringFiles);
            for (File file : coloringFiles) {
                paths.add(file.getAbsolutePath());
            }
            return paths;
        } else
            Collections.reverse(paths);
        return paths;
    }

    /**
     * A press shows the red icon. On release, pos is re-synced from the pager, the pager moves one
     * page forward unless it is on the last page, and the icons are set for the new page.
     * Returning true on every event keeps the rest of the gesture coming to this view. Example:
     * with 3 pages on page 1, a release moves to page 2 and, since that is the last page, next is
     * disabled.
     */
    public static boolean onNextTouch(ImageView btnRight, int[] pos, List paths, ImageView btnLeft, ViewPager viewPager, View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                btnRight.setImageResource(R.drawable.forward_red);
                break;
            case MotionEvent.ACTION_UP:
                // The pager may have been swiped by hand since the last press.
                pos[0] = viewPager.getCurrentItem();
                if (pos[0] < paths.size() - 1) {
                    btnRight.setImageResource(R.drawable.forward_blue);
                    btnLeft.setImageResource(R.drawable.previous_blue);
                    viewPager.setCurrentItem(pos[0] + 1);
                    pos[0]++;
                    // Skipping the disable below keeps next enabled while more pages follow.
                    if (pos[0] < paths.size() - 1)
                        return true;
                }
                // Reached both when already on the last page and right after moving onto it.
                btnRight.setImageResource(R.drawable.forward_disable);
                break;
        }
        return true;
    }

    /**
     * Mirror of onNextTouch for the previous button. Example: on page 1 a release moves to page 0
     * and disables previous; on page 0 nothing moves and only the icon is set to disabled.
     */
    public static boolean onPreviousTouch(ImageView btnLeft, int[] pos, ImageView btnRight, ViewPager viewPager, View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                btnLeft.setImageResource(R.drawable.previous_red);
                break;
            case MotionEvent.ACTION_UP:
                // Re-read from the pager for the same reason as in onNextTouch: swipes change the
                // page without updating pos.
                pos[0] = viewPager.getCurrentItem();
                if (pos[0] > 0) {
                    btnRight.setImageResource(R.drawable.forward_blue);
                    btnLeft.setImageResource(R.drawable.previous_blue);
                    viewPager.setCurrentItem(pos[0] - 1);
                    pos[0]--;
                    if (pos[0] > 0)
                        return true;
                }
                btnLeft.setImageResource(R.drawable.previous_disable);
        }
        return true;
    }
}
