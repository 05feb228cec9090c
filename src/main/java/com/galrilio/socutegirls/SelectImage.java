/*
 * Shows every row of the category table in a two-column grid, loaded once in onCreate. A tap sets
 * selectedId to position + 1 and opens GalleryHelper's image dialog with this activity as the
 * callback. openActivity then looks the item up at selectedId - 1 and starts the chosen screen
 * with ref_id and imagePath extras. onResume loads a banner and, when ads are enabled, an
 * interstitial that onColoring shows before ColoringActivity. onPause drops that interstitial and
 * sets isPaused, which blocks onColoring until the next resume.
 */
package com.galrilio.socutegirls;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import app.coloring.common.AdSettings;

import app.coloring.dialogs.GalleryHelper;
import app.coloring.dialogs.ImageDialogCallback;
import app.database.DatabaseManager;
import app.model.PaintItem;
import c.c.a.adapter.CategoryAdapter;
import app.common.text.builder.TextBuilder;
import ui.touchscale.ButtonScaler;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class SelectImage extends AppCompatActivity implements ImageDialogCallback {
    public RecyclerView recyclerView;
    public CategoryAdapter adapter;
    /**
     * Filled once in onCreate and never reloaded; indexed by selectedId - 1.
     */
    public List<PaintItem> categories;
    /**
     * Stays 0 until the first tap. openActivity and onColoring need a tap first, since index -1
     * makes List.get throw.
     */
    public int selectedId;
    public AdView adView;
    /**
     * False from onResume to onPause. While it is true, onColoring neither opens anything nor
     * shows a toast.
     */
    public boolean isPaused;
    /**
     * Rebuilt in onResume when ads are enabled, and set to null in onPause.
     */
    public InterstitialAd interstitialAd;
    public AdSettings adSettings;
    @Override
    public void onBackPressed() {
        startActivity(new Intent(SelectImage.this, HomePage.class));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_image);
        categories = new ArrayList<>();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ImageView btnBack;
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(false);
        ab.setTitle("");

        btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(SelectImage.this, HomePage.class));
            }
        });

        ButtonScaler.attach(btnBack);

        recyclerView = findViewById(R.id.recyclerView);
        GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), 2);
        recyclerView.setLayoutManager(manager);

        SQLiteDatabase db;
        DatabaseManager databaseManager = DatabaseManager.getInstance(this);
        databaseManager.open();
        db = databaseManager.database;
        String qry = null;

        // No filter, so every category row is listed in the order the query returns them.
        qry = "select * from category;";

        Cursor c = db.rawQuery(qry, null);
        ArrayList<PaintItem> arr = new ArrayList<>();

        if (c.getCount() != 0) {
            if (c.moveToFirst()) {
                do {
                    PaintItem paintItem = new PaintItem();
                    paintItem.id = c.getInt(c.getColumnIndex("id"));
                    paintItem.name = c.getString(c.getColumnIndex("name"));
                    paintItem.image = c.getString(c.getColumnIndex("image"));
                    paintItem.fillImage = c.getString(c.getColumnIndex("fill_image"));
                    arr.add(paintItem);
                } while (c.moveToNext());
            }
        }
        c.close();
        categories=arr;
        // The cursor is closed before the manager, and the manager is closed before the adapter is
        // built from the list.
        databaseManager.close();

        // selectedId is 1-based; categories are looked up with selectedId - 1
        adapter = new CategoryAdapter(SelectImage.this, categories , (view, position, path) -> {
            // Example: the third cell has position 2, so selectedId is 3 and openActivity reads
            // categories.get(2). ref_id is therefore the position plus one, not the row's id
            // column.
            selectedId = position + 1;
            GalleryHelper.showImageDialog(selectedId,  SelectImage.this, path,this);
        });

        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();



    }


    @Override
    public void onResume() {
        super.onResume();
        // The banner view is looked up, and a new ad requested, on every resume.
        adView = (AdView)findViewById(R.id.nativeadView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        adView.loadAd(adRequest);
        isPaused =false;
        // The interstitial is prepared only when ADS_VISIBILITY is exactly "YES" and
        // AdSettings allows it. Otherwise interstitialAd stays null and coloring opens
        // at once.
        if (getResources().getString(R.string.ADS_VISIBILITY).equals("YES")) {

            adSettings = new AdSettings(this);
            if (adSettings.isAdsEnabled()) {
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
                AdRequest adRequest1 = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest1);
            }
        }
    }

    public void openActivity(Class activityClass){

        Intent intent = new Intent(SelectImage.this, activityClass);
        // The extra keys match the ones FavImageActivity sends: ref_id and imagePath.
        intent.putExtra("ref_id", selectedId);
        intent.putExtra("imagePath",categories.get(selectedId - 1).fillImage);
        startActivity(intent);

    }

    @Override
    public void onDrawing() {
        // Opens DrawingActivity without the fillImage check or the interstitial that onColoring
        // applies.
        openActivity(DrawingActivity.class);
    }

    @Override
    public void onColoring() {

        // TextUtils.isEmpty covers both null and an empty string; either one shows the toast.
        if (!TextUtils.isEmpty(categories.get(selectedId - 1).fillImage)) {
            if (!isPaused){
                // When an interstitial exists and isLoaded() returns true, ColoringActivity is opened
                // from the listener's onAdClosed() rather than right away.
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            openActivity(ColoringActivity.class);
                        }
                    });
                } else {
                    // With no interstitial, or one not yet loaded, ColoringActivity opens at once.
                    openActivity(ColoringActivity.class);

                }
            }
        } else {
            Toast.makeText(this, TextBuilder.of("").append(getString(R.string.img_not_available)).toString(), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onPause() {
        // Clearing the field before super.onPause discards any loaded ad, and the next onResume
        // requests a fresh one.
        interstitialAd =null;
        isPaused = true;

        super.onPause();
    }


}
