package app.actions;

import android.view.View;
import android.view.ViewGroup;

import com.melreza.iOScontroller.custom.NightShiftSettingView;

/**
 * End action of a panel's slide-out: takes the panel off the screen. Action 0 is a
 * NightShiftSettingView (removed from its parentLayout), anything else is removed from its parent.
 */
public final class SlideOutAction implements Runnable {
    public final int action;
    public final View target;

    public SlideOutAction(int action, View target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        if (action == 0) {
            NightShiftSettingView panel = (NightShiftSettingView) target;
            panel.parentLayout.removeView(panel);
        } else {
            ((ViewGroup) target.getParent()).removeView(target);
        }
    }
}
