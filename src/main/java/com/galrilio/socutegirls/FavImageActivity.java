/*
 * Lists the category rows marked fav = 1 in a two-column grid, or a no-data text when there are
 * none. A grid tap stores that row's id and fill image in refId and imagePath, then opens
 * GalleryHelper's image dialog with this activity as the callback. onDrawing and onColoring
 * forward both values as extras. onCancel and onRestart reload the rows and hand the new list to
 * the adapter. loadCategories needs recyclerView and emptyView bound first, which is why onCreate
 * finds both views before its first call.
 */
package com.galrilio.socutegirls;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.coloring.dialogs.GalleryHelper;
import app.coloring.dialogs.ImageDialogCallback;
import app.database.DatabaseManager;
import app.model.PaintItem;
import c.c.a.adapter.CategoryAdapter;
import app.common.text.builder.TextBuilder;
import ui.touchscale.ButtonScaler;

import java.util.ArrayList;
import java.util.List;

public class FavImageActivity extends AppCompatActivity implements ImageDialogCallback{
    /**
     * Replaced with a new list on every loadCategories call. The adapter keeps its own reference,
     * so each reload must also be assigned to adapter.categories.
     */
    public List<PaintItem> categories;
    public RecyclerView recyclerView;
    public CategoryAdapter adapter;
    public TextView emptyView;
    /**
     * Both are set by a grid tap just before the dialog opens, and are read by onDrawing and
     * onColoring. imagePath stays null until the first tap.
     */
    public int refId=0;
    public String imagePath;

    @Override
    public void onDrawing() {
        Intent intent = new Intent(this, DrawingActivity.class);
        intent.putExtra("ref_id", refId);
        intent.putExtra("imagePath", imagePath);
        startActivity(intent);
    }

    @Override
    public void onColoring() {
        // TextUtils.isEmpty is true for null as well as an empty string, so a row with no
        // fill_image shows the toast instead of starting ColoringActivity.
        if (!TextUtils.isEmpty(imagePath)){
            Intent intent = new Intent(this, ColoringActivity.class);
            intent.putExtra("ref_id", refId);
            intent.putExtra("imagePath", imagePath);
            startActivity(intent);
        } else {
            Toast.makeText(this, TextBuilder.of("").append(getString(R.string.img_not_available)).toString(), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onCancel() {
        // Rebuilds the list from the database after the dialog is cancelled, and points the
        // adapter at the new list before redrawing.
        loadCategories();
        adapter.categories = categories;
        adapter.notifyDataSetChanged();
    }

    /**
     * Opens the shared DatabaseManager and turns each row into a PaintItem. It closes the cursor
     * and then the manager, and swaps the result into categories before choosing which view to
     * show.
     */
    public void loadCategories() {
        SQLiteDatabase db;
        DatabaseManager manager = DatabaseManager.getInstance(this);
        manager.open();
        db = manager.database;
        String qry = null;


        qry = "select * from category where fav =1;";

        Cursor c = db.rawQuery(qry, null);
        ArrayList<PaintItem> arr = new ArrayList<>();

        if (c.getCount() != 0) {
            if (c.moveToFirst()) {
                do {
                    PaintItem paintItem = new PaintItem();
                    // The row id is later passed on as ref_id.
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
        manager.close();
        // Example: with no favourites the size is 0, so the grid is GONE and txt_no_data is
        // VISIBLE. One or more rows reverse that.
        if (categories.size()>0){
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Starts HomePage without calling super, so the back key does not finish this activity.
        startActivity(new Intent(FavImageActivity.this, HomePage.class));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav_image);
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

                startActivity(new Intent(FavImageActivity.this, HomePage.class));
            }
        });

        recyclerView = findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.txt_no_data);
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        loadCategories();


        Log.e("categories",""+categories.size());
        adapter = new CategoryAdapter(FavImageActivity.this, categories , (view, position, path) -> {
            // The lambda reads the categories field at click time. After a reload, the position
            // therefore indexes the same list the adapter was given.
            refId = categories.get(position).id;
            imagePath = categories.get(position).fillImage;
            GalleryHelper.showImageDialog(refId,FavImageActivity.this,path,this);
        });

        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        ButtonScaler.attach(btnBack);

    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Skips the reload until onCreate has built the adapter.
        if (adapter != null) {
            loadCategories();
            adapter.categories = categories;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();


    }
}
