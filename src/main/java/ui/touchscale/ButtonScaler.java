/*
 * Adds a press-and-release scale effect to a view. attach creates a ButtonScaler, which makes the
 * view clickable if it has no click listener, and then installs a ScaleTouchListener that reads
 * the scale, duration and interpolator fields and the active flag at each touch event. The view is
 * held through a WeakReference, so the scaler does not keep it alive. animateScale runs the X and
 * Y scale animations together as one set.
 */
package ui.touchscale;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.lang.ref.WeakReference;

public class ButtonScaler {
    /**
     * Set to true on each press and to false once the pointer leaves the view, which turns off the
     * release animation for the rest of that gesture.
     */
    public boolean active = true;

    public static final AccelerateDecelerateInterpolator defaultInterpolator = new AccelerateDecelerateInterpolator();
    public WeakReference<View> viewRef;

    /**
     * With these defaults a press shrinks the view to 90%, and a release grows it to 110% before
     * it returns to 100%.
     */
    public float pressScaleX = 0.9f;
    public float pressScaleY = 0.9f;
    public float releaseScaleX = 1.1f;
    public float releaseScaleY = 1.1f;

    public AccelerateDecelerateInterpolator pressInterpolator = defaultInterpolator;
    public int pressDuration = 100;
    public AccelerateDecelerateInterpolator releaseInterpolator = defaultInterpolator;
    public int releaseDuration = 100;

    public ButtonScaler(View view) {
        viewRef = new WeakReference<>(view);
        // Views without a click listener get an empty one so they stay clickable.
        if (viewRef.get() != null && !viewRef.get().hasOnClickListeners()) {
            viewRef.get().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {}
            });
        }
    }

    public static ButtonScaler attach(View targetView) {
        ButtonScaler buttonScaler = new ButtonScaler(targetView);
        if (buttonScaler.viewRef != null) {
            // This replaces any touch listener the view already had.
            buttonScaler.viewRef.get().setOnTouchListener(new ScaleTouchListener(buttonScaler));
        }
        return buttonScaler;
    }

    /**
     * Animates from the view's current scale to the given absolute targets, using the same
     * duration and interpolator on both axes, and starts after startDelay milliseconds.
     */
    public static void animateScale(ButtonScaler buttonScaler, View view, float x, float y, int duration,
                                    AccelerateDecelerateInterpolator interpolator, int startDelay) {
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "scaleX", x);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "scaleY", y);
        AnimatorSet animSetXY = new AnimatorSet();
        animatorX.setDuration(duration);
        animatorX.setInterpolator(interpolator);
        animatorY.setDuration(duration);
        animatorY.setInterpolator(interpolator);
        animSetXY.playTogether(animatorX, animatorY);
        animSetXY.setStartDelay(startDelay);
        animSetXY.start();
    }
}
