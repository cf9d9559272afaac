/*
 * Toggles a ViewSwitch on each click. The checked flag flips first, then the switch animates over
 * 300 ms: the thumb slides right by width minus height when turning on and back to 0 when turning
 * off, while the on and off backgrounds cross-fade. The end-of-fade listener depends on the
 * direction: ShowAnimatorListener when turning on and HideAnimatorListener when turning off.
 */
package app.controls;

import android.view.View;

import com.melreza.iOScontroller.custom.HideAnimatorListener;
import com.melreza.iOScontroller.custom.ShowAnimatorListener;
import com.melreza.iOScontroller.custom.ViewSwitch;

    /**
     * Click listener for the ViewSwitch toggle - animates the on/off state
     * with position and alpha transitions.
     */
    public final class ViewSwitchClickListener implements View.OnClickListener {
        public final ViewSwitch viewSwitch;

        public ViewSwitchClickListener(ViewSwitch viewSwitch) {
            this.viewSwitch = viewSwitch;
        }

        @Override
        public final void onClick(View v) {
            // Clear any existing animations
            ViewSwitch sw = this.viewSwitch;
            sw.thumb.clearAnimation();
            sw.onBackground.clearAnimation();
            sw.offBackground.clearAnimation();

            // Toggle state
            boolean checked = !sw.checked;
            // checked changes before any animation starts, so it already holds the new state while
            // the animation runs.
            sw.checked = checked;
            
            // For example, a 120 × 60 px switch moves the thumb 60 px to the right.
            if (checked) {
                // Animate to checked/on state
                sw.thumb.animate()
                        .translationX(sw.getWidth() - sw.getHeight())
                        .setDuration(300L)
                        .start();
                sw.offBackground.animate()
                        .alpha(0f)
                        .setDuration(300L)
                        .start();
                // A view's property animator keeps its listener between runs. Each branch
                // therefore sets its own listener, which replaces the one left by the previous
                // toggle.
                sw.onBackground.animate()
                        .alpha(1f)
                        .setDuration(300L)
                        .setListener(new ShowAnimatorListener(sw))
                        .start();
            } else {
                // Animate to unchecked/off state
                sw.thumb.animate()
                        .translationX(0f)
                        .setDuration(300L)
                        .start();
                sw.offBackground.animate()
                        .alpha(1f)
                        .setDuration(300L)
                        .start();
                // The same applies here: HideAnimatorListener replaces the show listener that
                // turning the switch on left on this view's animator.
                sw.onBackground.animate()
                        .alpha(0f)
                        .setDuration(300L)
                        .setListener(new HideAnimatorListener(sw))
                        .start();
            }
        }
    }
