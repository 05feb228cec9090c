/*
 * Robolectric tests of the home screen: its buttons and storage request on launch, where each
 * button leads, the rating dialog's branches by star count, and the question asked on back. Each
 * test starts HomePage through home(), which clears what the launch started, so every intent read
 * afterwards comes from the test's own clicks. rate() drives the rating dialog that the cases of
 * ratingBranches share.
 */
package com.galrilio.socutegirls;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.RatingBar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class HomePageTest extends AppTest {

    HomePage home() {
        HomePage home = start(HomePage.class, new Intent());
        shadowOf(home).clearNextStartedActivities();
        return home;
    }

    /**
     * After launch all six buttons are shown, both storage permissions are asked for in one
     * request under code 2, and the start button carries an animation.
     */
    @Test
    public void launchShowsTheSixButtonsAsksForStorageAndAnimatesStart() {
        HomePage home = home();
        for (int id : new int[]{R.id.btn_start, R.id.btn_fav, R.id.btn_mywork, R.id.btn_share, R.id.btn_rate, R.id.btn_privacy}) {
            assertTrue(home.findViewById(id).isShown());
        }
        assertEquals(2, shadowOf(home).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"},
                shadowOf(home).getLastRequestedPermission().requestedPermissions);
        // The animation is already set right after launch, before any touch.
        assertNotNull(home.startButton.getAnimation());
        // a press that a parent takes over (its cancel) leaves the button unpressed
        long now = SystemClock.uptimeMillis();
        home.startButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(home.startButton.isPressed());
        home.startButton.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_CANCEL, 5, 5, 0));
        assertFalse(home.startButton.isPressed());
    }

    @Test
    public void startFavouritesAndMyWorkOpenTheirScreens() {
        HomePage home = home();
        click(home.getWindow().getDecorView(), R.id.btn_start);
        assertEquals(SelectImage.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        click(home.getWindow().getDecorView(), R.id.btn_fav);
        assertEquals(FavImageActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        click(home.getWindow().getDecorView(), R.id.btn_mywork);
        assertEquals(GalleryActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareSendsTheStoreLinkOfThisApp() {
        HomePage home = home();
        click(home.getWindow().getDecorView(), R.id.btn_share);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the SHARE_APP_LINK string with this package name appended.
        assertEquals(home.getString(R.string.SHARE_APP_LINK) + "com.galrilio.socutegirls", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void privacyOpensThePolicyPage() {
        HomePage home = home();
        click(home.getWindow().getDecorView(), R.id.btn_privacy);
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(home.getString(R.string.privacy_policy_link), view.getDataString());
    }

    /**
     * Opens the rating dialog, sets the stars and submits; the dialog is returned so the caller
     * can check whether submit closed it.
     */
    Dialog rate(HomePage home, float stars) {
        click(home.getWindow().getDecorView(), R.id.btn_rate);
        Dialog rating = dialog();
        ((RatingBar) rating.findViewById(R.id.rating_bar)).setRating(stars);
        click(rating.getWindow().getDecorView(), R.id.btn_submit);
        return rating;
    }

    @Test
    public void ratingBranches() {
        HomePage home = home();
        // 0 stars: an error, the dialog stays
        Dialog rating = rate(home, 0);
        assertEquals(home.getString(R.string.rating_error), ShadowToast.getTextOfLatestToast());
        assertTrue(rating.isShowing());
        // tv_no closes the dialog without rating.
        click(rating.getWindow().getDecorView(), R.id.tv_no);
        assertFalse(rating.isShowing());

        // 3 stars and more: the store app, or the store's web page when no app takes market: links
        rating = rate(home, 4);
        assertFalse(rating.isShowing());
        // Activities are not checked yet, so the market: intent is recorded as started even though
        // nothing handles it.
        assertEquals("market://details?id=com.galrilio.socutegirls", shadowOf(home).getNextStartedActivity().getDataString());
        String web = "https://play.google.com/store/apps/details?id=com.galrilio.socutegirls";
        // Only the web page gets a handler. With checkActivities(true), Robolectric throws
        // ActivityNotFoundException for the market: intent, which nothing resolves, and the web
        // page is started instead.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        rate(home, 3);
        assertEquals(web, shadowOf(home).getNextStartedActivity().getDataString());
        // Turned off again so that the starts below are recorded without needing a handler.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        // 1 or 2 stars: the feedback dialog; a filled field sends a mail, an empty one sends nothing
        rating = rate(home, 2);
        assertFalse(rating.isShowing());
        Dialog feedback = dialog();
        assertNotSame(rating, feedback);
        ((EditText) feedback.findViewById(R.id.edt_feedback)).setText("More unicorns");
        click(feedback.getWindow().getDecorView(), R.id.btn_submit);
        assertFalse(feedback.isShowing());
        // The mail goes out wrapped in a chooser, so the send intent is read from its
        // EXTRA_INTENT.
        Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{home.getString(R.string.feedback_mail)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The typed text ends the mail body, after the feedback label.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("feedback : More unicorns"));

        rate(home, 1);
        feedback = dialog();
        // With the field left empty, submit closes the dialog and starts nothing.
        click(feedback.getWindow().getDecorView(), R.id.btn_submit);
        assertFalse(feedback.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());

        rate(home, 1);
        feedback = dialog();
        click(feedback.getWindow().getDecorView(), R.id.btn_cancel);
        assertFalse(feedback.isShowing());
    }

    /**
     * Back only asks: btn_close keeps the home page open, and btn_right finishes it.
     */
    @Test
    public void backAsksBeforeLeaving() {
        HomePage home = home();
        home.onBackPressed();
        Dialog exit = dialog();
        click(exit.getWindow().getDecorView(), R.id.btn_close);
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        click(dialog().getWindow().getDecorView(), R.id.btn_right);
        assertTrue(home.isFinishing());
    }
}
