/*
 * Shows two tabs, coloring and drawing, as pages of a ViewPager linked to a TabLayout. It opens on
 * the drawing page when the IsDrawing extra is true. Both the toolbar back button and the back key
 * start HomePage.
 */
package com.galrilio.socutegirls;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;

import app.ui.ColorFragment;
import app.ui.PaintingFragment;
import ui.touchscale.ButtonScaler;

public class GalleryActivity extends AppCompatActivity {


    public ViewPager viewPager;
    public TabLayout tabLayout;
    public boolean isDrawing;

    @Override
    public void onBackPressed() {
        // super is not called, so back does not finish this activity; it starts HomePage on top
        // instead.
        startActivity(new Intent(GalleryActivity.this, HomePage.class));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_fragment);

        // Defaults to false when the extra is absent, which leaves the coloring tab selected.
        isDrawing = getIntent().getBooleanExtra("IsDrawing", false);
        viewPager =  findViewById(R.id.viewPager);
        tabLayout =  findViewById(R.id.tab);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // MODE_FIXED with GRAVITY_FILL spreads the two tabs evenly across the width.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        GalleryPagerAdapter adapter = new GalleryPagerAdapter(getSupportFragmentManager(), getApplicationContext());
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Must follow setAdapter, because setupWithViewPager builds the tabs from the adapter's
        // count and getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        // Open the drawing tab when requested by the caller
        if (isDrawing) {
            // Index 1 is the PaintingFragment page in getItem.
            viewPager.setCurrentItem(1);
        }
        ImageView btnBack;

        Toolbar tool = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(tool);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(false);
        ab.setTitle("");

        btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(GalleryActivity.this, HomePage.class));
            }
        });
        ButtonScaler.attach(btnBack);

    }

    /**
     * Declared as an inner class so getString resolves against the enclosing activity. The Context
     * argument is not stored.
     */
    public class GalleryPagerAdapter extends FragmentPagerAdapter {
        public GalleryPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Page count. The titles in getPageTitle(int) cover only 0 and 1; any other position gets a null
            // title.
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 gives a new ColorFragment, and every other position gives a new
            // PaintingFragment.
            return position == 0 ? new ColorFragment() : new PaintingFragment();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.coloring);
                case 1:
                    return getString(R.string.drawing);
                default:
                    return null;
            }
        }


    }
}
