package com.melreza.iOScontroller.custom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * End of a ViewSwitch's switch-off animation: tells its listener the switch is off.
 */
public final class HideAnimatorListener extends AnimatorListenerAdapter {
    public final ViewSwitch viewSwitch;

    public HideAnimatorListener(ViewSwitch viewSwitch) {
        this.viewSwitch = viewSwitch;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (viewSwitch.listener != null) viewSwitch.listener.onStatusChanged(false);
    }
}
