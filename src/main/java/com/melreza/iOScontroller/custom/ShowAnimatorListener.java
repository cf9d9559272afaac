package com.melreza.iOScontroller.custom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * End of a ViewSwitch's switch-on animation: tells its listener the switch is on.
 */
public final class ShowAnimatorListener extends AnimatorListenerAdapter {
    public final ViewSwitch viewSwitch;

    public ShowAnimatorListener(ViewSwitch viewSwitch) {
        this.viewSwitch = viewSwitch;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (viewSwitch.listener != null) viewSwitch.listener.onStatusChanged(true);
    }
}
