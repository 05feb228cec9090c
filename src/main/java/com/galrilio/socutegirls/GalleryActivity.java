package com.galrilio.socutegirls;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import b.b.k.h;
import b.k.a.i;
import b.k.a.q;

import com.google.android.material.tabs.TabLayout;

import ui.touchscale.ButtonScaler;

/**
 * Hosts two tabs: coloring at index 0 and drawing at index 1.
 */
public class GalleryActivity extends h {


    public ViewPager viewPager;
    public TabLayout tabLayout;
    public boolean isDrawing;

    @Override
    public void onBackPressed() {
        startActivity(new Intent(GalleryActivity.this, HomePage.class));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_fragment);

        isDrawing = getIntent().getBooleanExtra("IsDrawing", false);
        viewPager =  findViewById(R.id.viewPager);
        tabLayout =  findViewById(R.id.tab);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        GalleryPagerAdapter adapter = new GalleryPagerAdapter(g.a.f, getApplicationContext());
        viewPager.setAdapter(adapter);
        adapter.b();
        // Tab titles come from the pager adapter, so this must run after setAdapter.
        tabLayout.setupWithViewPager(viewPager);
        // Open the drawing tab when requested by the caller
        if (isDrawing) {
            // Index 1 matches the drawing title in GalleryPagerAdapter; if the tab order changes,
            // this index must change with it.
            viewPager.setCurrentItem(1);
        }
        ImageView btnBack;

        Toolbar tool = (Toolbar) findViewById(R.id.toolbar);

        a(tool);
        b.b.k.a_2 ab = k();
        ab.c(false);
        ab.a("");

        btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(GalleryActivity.this, HomePage.class));
            }
        });
        ButtonScaler.attach(btnBack);

    }

    public class GalleryPagerAdapter extends q {
        public GalleryPagerAdapter(i fm, Context context) {
            super(fm);
        }

        @Override
        public int a() {
            // Page count. The titles in a(int) cover only 0 and 1; any other position gets a null
            // title.
            return 2;
        }

        @Override
        public CharSequence a(int position) {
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
