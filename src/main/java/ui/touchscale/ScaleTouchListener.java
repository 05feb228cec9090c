/*
 * Touch listener that drives its ButtonScaler's animations. A press shrinks the view, a release
 * grows it past full size and then settles it back to 1.0, and a cancel or a drag out of the
 * view's bounds returns it straight to 1.0. Down, up and cancel all return false so the view still
 * handles the event itself and can register its click, while moves are consumed only while the
 * effect is active.
 */
package ui.touchscale;

import android.view.MotionEvent;
import android.view.View;

public class ScaleTouchListener implements View.OnTouchListener {

    /**
     * The listener owns no state; the active flag and all tuning values are read from the owner at
     * each event.
     */
    public final ButtonScaler owner;

    public ScaleTouchListener(ButtonScaler owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                owner.active = true;
                ButtonScaler.animateScale(owner, v, owner.pressScaleX, owner.pressScaleY, owner.pressDuration, owner.pressInterpolator, 0);
                // Returning false lets the view also receive the down event, so its pressed state
                // and click handling still work.
                return false;
            case MotionEvent.ACTION_UP:
                if (owner.active) {
                    v.animate().cancel();
                    ButtonScaler.animateScale(owner, v, owner.releaseScaleX, owner.releaseScaleY, owner.releaseDuration, owner.releaseInterpolator, 0);
                    int release = owner.releaseDuration;
                    // The settle animation starts one millisecond after the overshoot should end.
                    // For example, with a releaseDuration of 100, the view grows to 1.1 from 0 to
                    // 100 ms and returns to 1.0 from 101 to 201 ms.
                    ButtonScaler.animateScale(owner, v, 1.0f, 1.0f, owner.releaseDuration, owner.releaseInterpolator, release + 1);
                    return false;
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
                // The view gets the cancel too, so it drops its pressed state and long press.
                if (owner.active) {
                    v.animate().cancel();
                    ButtonScaler.animateScale(owner, v, 1.0f, 1.0f, owner.releaseDuration, ButtonScaler.defaultInterpolator, 0);
                    return false;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (owner.active) {
                    // Event coordinates are relative to the view, so adding left and top converts
                    // them to parent coordinates that can be compared with the view's bounds. For
                    // example, with left 50 and right 150, a touch at x 120 becomes 170, which is
                    // outside.
                    float movementX = v.getLeft() + event.getX();
                    float movementY = v.getTop() + event.getY();

                    float left = v.getLeft();
                    float top = v.getTop();
                    float right = v.getRight();
                    float bottom = v.getBottom();
                    // Once the pointer leaves the view the effect is dropped for this gesture.
                    boolean contains = movementX > left && movementX < right && movementY > top && movementY < bottom;
                    if (!contains) {
                        owner.active = false;
                        v.animate().cancel();
                        ButtonScaler.animateScale(owner, v, 1.0f, 1.0f, owner.releaseDuration, ButtonScaler.defaultInterpolator, 0);

                    }
                    // Moves are consumed while the effect is active; once it is off, later moves
                    // return false and the release that follows does not animate.
                    return true;
                }
                return false;

        }

        // Any other action, such as a second pointer going down, is passed on untouched.
        return false;
    }
}
