/*
 * Each test starts from a reset: the database singleton and FileProvider's path cache are dropped,
 * and AsyncTasks run inline on the calling thread. The helpers then drive screens through the full
 * lifecycle and idle the main looper after every step, so posted work has finished before any
 * check.
 */
package com.galrilio.socutegirls;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.Map;

import app.database.DatabaseManager;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the screen tests share: a fresh database for each test, background tasks run in order, and
 * pictures drawn for real, and the ways a user reaches the screens (clicks, touches, the intents that the app starts).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public abstract class AppTest {

    @Before
    public void freshApp() throws Exception {
        // The manager and the FileProvider keep what the first context gave them; each test has
        // its own app, with its own folders.
        DatabaseManager.instance = null;
        // sCache is a static field read by reflection, which is why it is fetched with get(null).
        Field providerPaths = FileProvider.class.getDeclaredField("sCache");
        providerPaths.setAccessible(true);
        ((Map<?, ?>) providerPaths.get(null)).clear();
        // Runnable::run executes each task right where execute is called, so tasks finish in the
        // order they were started.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    public static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup takes the activity through create, start, post-create, resume and visible before
        // the looper is idled.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the screen that the given screen asked for last, as the host would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The test fails if the screen started a different activity, and also if it started none,
        // because getComponent is then called on null.
        org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
        return start(expected, intent);
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /** A press and release at (x, y) of the view, as a finger gives them. */
    public static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The release comes 50 ms after the press, which is short enough to count as a tap rather
        // than a long press.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    public static Dialog dialog() {
        // Returns the dialog shown most recently, or null if none has been shown.
        return ShadowDialog.getLatestDialog();
    }
}
