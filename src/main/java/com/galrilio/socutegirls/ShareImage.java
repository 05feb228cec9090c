/*
 * Shows a saved picture and routes the user onward from it, reading the image path, the IsDrawing
 * flag and ref_id from the launching intent in onCreate. The back and home buttons and the back
 * key open HomePage, the share button hands the path to GalleryHelper, and the edit button opens
 * ColoringActivity. The my-creations button opens GalleryActivity, or first shows an interstitial
 * ad if one has finished loading. onResume builds and starts loading a fresh ad when the ads flag
 * and AdSettings allow it, and onPause drops the ad and marks the screen paused.
 */
package com.galrilio.socutegirls;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import app.coloring.common.AdSettings;
import app.coloring.common.ShareImageAdListener;
import app.coloring.dialogs.GalleryHelper;
import ui.touchscale.ButtonScaler;

public class ShareImage extends AppCompatActivity {

    public ImageView savedImage, btn_my, btn_edit, btn_home, btn_more;
    public AdSettings adSettings;
    public InterstitialAd interstitialAd;
    public String imagePath;
    public RelativeLayout fullscreenButton;
    /**
     * isPaused is true between onPause and the next onResume, and while it is true the
     * my-creations button does nothing.
     */
    public boolean isDrawing = false, isPaused = false;
    public int ref_id;

    /**
     * Builds the same gallery intent as the direct path of the my-creations button, using the
     * given activity both as the context and as the source of the IsDrawing flag.
     */
    public static void openGallery(ShareImage image) {
        Intent intent = new Intent(image, GalleryActivity.class);
        intent.putExtra("IsDrawing", image.isDrawing);
        image.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share_image);

        imagePath = getIntent().getStringExtra("imagePath");
        isDrawing = getIntent().getBooleanExtra("IsDrawing", false);
        // Defaults to 0 when the extra is missing, and is passed on unchanged to ColoringActivity
        // by the edit button.
        ref_id = getIntent().getIntExtra("ref_id", 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setTitle("");

        final ImageView backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(v -> ShareImage.this.openHomePage());

        savedImage = (ImageView) findViewById(R.id.saved_image);
        fullscreenButton = findViewById(R.id.btn_fullscreen);
        btn_more = (ImageView) findViewById(R.id.lout_more);
        btn_edit = (ImageView) findViewById(R.id.btn_edit);
        btn_my = (ImageView) findViewById(R.id.btn_my_creation);
        btn_home = (ImageView) findViewById(R.id.btn_home);

        ButtonScaler.attach(btn_more);
        ButtonScaler.attach(btn_edit);
        ButtonScaler.attach(btn_my);
        ButtonScaler.attach(btn_home);
        ButtonScaler.attach(backButton);

        // Editing is offered only for images that were not opened as a drawing.
        if (isDrawing) {
            btn_edit.setVisibility(View.GONE);
        }


        // decodeFile returns null when the file cannot be decoded, which leaves the image view
        // empty rather than failing.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        savedImage.setImageBitmap(bitmap);

        // The lambda reads isDrawing and imagePath when it is tapped, so it sees any later change
        // to those fields.
        this.savedImage.setOnClickListener(v -> {
            boolean drawing = isDrawing;
            String path = imagePath;
            GalleryHelper.showCreationDialog(this, drawing, path, false, null);
        });

        btn_home.setOnClickListener(v -> ShareImage.this.openHomePage());

        btn_my.setOnClickListener(v -> {
            if (!isPaused) {
                // If there is no interstitialAd or isLoaded() returns false, the gallery opens directly.
                // Otherwise show() runs and a ShareImageAdListener is attached.
                if (interstitialAd == null || !interstitialAd.isLoaded()) {
                    Intent intent = new Intent(ShareImage.this, GalleryActivity.class);
                    intent.putExtra("IsDrawing", isDrawing);
                    startActivity(intent);
                } else {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new ShareImageAdListener(this));
                }
            }
        });

        // Sharing works from imagePath alone and does not need the decoded bitmap.
        this.btn_more.setOnClickListener(v -> GalleryHelper.shareImage(imagePath, this));

        this.btn_edit.setOnClickListener(v -> {
            Intent intent = new Intent(this, ColoringActivity.class);
            intent.putExtra("imagePath", imagePath);
            intent.putExtra("ref_id", ref_id);
            startActivity(intent);
        });
    }

    @Override
    public void onResume() {
        isPaused = false;

        // Ads load only when this string resource is exactly "YES", and then only if AdSettings
        // also reports ads as enabled.
        if (getResources().getString(R.string.ADS_VISIBILITY).equals("YES")) {
            adSettings = new AdSettings(this);

            if (adSettings.isAdsEnabled()) {
                // A new ad object is made on every resume because onPause discards the old one;
                // until the new request finishes loading, the my-creations button opens the
                // gallery directly.
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
                AdRequest.Builder builder = new AdRequest.Builder();
                AdRequest adRequest = builder.build();
                interstitialAd.loadAd(adRequest);
            }
        }
        super.onResume();
    }

    public void openHomePage() {
        Intent intent = new Intent(this, HomePage.class);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so this activity is not finished; HomePage is started
        // on top of it instead.
        openHomePage();
    }

    @Override
    public void onPause() {
        // Clearing the ad here, and setting isPaused in the next line, means any ad left over from
        // before the pause can no longer be shown.
        interstitialAd = null;
        isPaused = true;
        super.onPause();
    }
}
