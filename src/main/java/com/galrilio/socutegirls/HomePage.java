/*
 * Main menu. It starts Mobile Ads, asks for storage permissions when either is missing, and routes
 * six image buttons through one onClick switch on the view id. Start, favourites and my-work open
 * SelectImage, FavImageActivity and GalleryActivity. Share sends a text chooser, rate shows a
 * rating dialog handled by GalleryHelper, and privacy opens a link. The back key shows an exit
 * dialog instead of leaving, and only its confirm button finishes the task's activities.
 */
package com.galrilio.socutegirls;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import app.coloring.dialogs.DialogCloseClickListener;
import app.coloring.dialogs.GalleryHelper;
import ui.touchscale.ButtonScaler;

import java.util.Objects;

public class HomePage extends AppCompatActivity implements View.OnClickListener {

    public ImageView startButton, favButton,myWorkButton,rateButton,shareButton,privacyButton;

    @Override
    public void onBackPressed() {
        // Builds a new dialog on each back press. super is not called, so the key never finishes
        // this activity on its own.
        final AlertDialog.Builder builder = new AlertDialog.Builder(HomePage.this);
        LayoutInflater dialogInflater = LayoutInflater.from(HomePage.this);
        View dialogView = dialogInflater.inflate(R.layout.dialog_exit, null);
        builder.setView(dialogView);
        ImageView left=dialogView.findViewById(R.id.btn_close);
        ImageView right=dialogView.findViewById(R.id.btn_right);
        ButtonScaler.attach(left);
        ButtonScaler.attach(right);
        final AlertDialog exitDialog = builder.create();
        // requireNonNull throws if the dialog has no window. The transparent background lets the
        // layout's own shape show.
        Objects.requireNonNull(exitDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

        // Set before show() so the dialog opens with the custom animation.
        exitDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTheme;
        exitDialog.show();

        // btn_close only dismisses the dialog, and the menu stays.
        left.setOnClickListener(v -> exitDialog.dismiss());

        // finishAffinity finishes this activity and those beneath it in the task that share its
        // affinity.
        right.setOnClickListener(v -> ActivityCompat.finishAffinity(HomePage.this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.home_page);
        // An empty listener, so nothing is done when initialization completes.
        OnInitializationCompleteListener initializationListener = new OnInitializationCompleteListener() {};
        MobileAds.initialize(this, initializationListener);
        Context context = getApplicationContext();
        // The permissions are named as plain strings, and each check compares the result with
        // PERMISSION_GRANTED.
        boolean hasReadPermission = ContextCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED ;
        boolean hasWritePermission = ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED ;
        // Ask for storage access if either permission is missing
        if (!hasReadPermission || !hasWritePermission){
            // Requests both permissions even if one is already granted. Request code 2 tags the
            // result.
            ActivityCompat.requestPermissions(this,new String[]{
                            "android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.WRITE_EXTERNAL_STORAGE"},
                    2);
        }
        startButton = findViewById(R.id.btn_start);
        favButton=findViewById(R.id.btn_fav);
        myWorkButton=findViewById(R.id.btn_mywork);
        shareButton=findViewById(R.id.btn_share);
        privacyButton=findViewById(R.id.btn_privacy);
        rateButton=findViewById(R.id.btn_rate);
        // Every button uses this activity as its listener, so all taps meet in onClick. Each
        // button is also passed to ButtonScaler.attach.
        startButton.setOnClickListener(this);
        ButtonScaler.attach(startButton);
        favButton.setOnClickListener(this);
        ButtonScaler.attach(favButton);
        myWorkButton.setOnClickListener(this);
        ButtonScaler.attach(myWorkButton);
        shareButton.setOnClickListener(this);
        ButtonScaler.attach(shareButton);
        rateButton.setOnClickListener(this);
        ButtonScaler.attach(rateButton);
        privacyButton.setOnClickListener(this);
        ButtonScaler.attach(privacyButton);

        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.play);
        // Only the start button gets the play animation.
        startButton.startAnimation(animation);


    }

    @Override
    public void onClick(View v) {
        Intent intent;

        // Ids outside the six cases do nothing.
        switch (v.getId()) {
            case R.id.btn_start:
                intent = new Intent(HomePage.this, SelectImage.class);
                startActivity(intent);

                break;
            case R.id.btn_fav:
                intent = new Intent(HomePage.this, FavImageActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_mywork:

                startActivity(new Intent(HomePage.this, GalleryActivity.class));

                break;
            case R.id.btn_share:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Xyz");
                String shareMessage = getString(R.string.SHARE_APP_LINK);

                // The package name is appended directly to SHARE_APP_LINK, with no separator
                // added.
                shareMessage =shareMessage + this.getPackageName();
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                // A chooser lets the user pick the sharing app on each tap.
                startActivity(Intent.createChooser(shareIntent, "Share Link!"));
                break;
            case R.id.btn_rate:

                // Built the same way as the exit dialog. Submit passes the rating bar, the dialog
                // and the clicked view to GalleryHelper.onRateClick.
                final AlertDialog.Builder builder = new AlertDialog.Builder(HomePage.this);
                LayoutInflater dialogInflater = LayoutInflater.from(HomePage.this);
                View dialogView = dialogInflater.inflate(R.layout.dialog_rating, null);
                builder.setView(dialogView);
                RatingBar ratingBar=dialogView.findViewById(R.id.rating_bar);
                ImageView submit=dialogView.findViewById(R.id.btn_submit);
                TextView cancel=dialogView.findViewById(R.id.tv_no);
                ButtonScaler.attach(submit);
                ButtonScaler.attach(cancel);
                final AlertDialog rateDialog = builder.create();
                Objects.requireNonNull(rateDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

                rateDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTheme;
                rateDialog.show();
                submit.setOnClickListener(v1 -> GalleryHelper.onRateClick(ratingBar,HomePage.this,rateDialog,v1));
                // Listeners are attached after show(), and the whole dialog is created again on
                // each rate tap.
                cancel.setOnClickListener(new DialogCloseClickListener(rateDialog));


                break;
            case R.id.btn_privacy:
                // Uses ACTION_VIEW on the parsed privacy_policy_link. startActivity throws
                // ActivityNotFoundException if no app can open it.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy_link)));
                startActivity(intent);
                break;

        }
    }
}
