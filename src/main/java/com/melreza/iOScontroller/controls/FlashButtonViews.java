/*
 * Builds a circular flashlight button: a two-layer oval background that can fade from translucent
 * grey to white, with the flash icon centred on it. The transition is a public field for the owner
 * to run forwards or back.
 */
package com.melreza.iOScontroller.controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melreza.iOScontroller.R;

/** The panel's flashlight button: its icon over a background that fades from grey to white. */
public final class FlashButtonViews extends FrameLayout {
    public final ImageView flashIcon;
    public final TransitionDrawable flashTransition;

    public FlashButtonViews(Context context, int iconSize) {
        super(context);
        flashTransition = new TransitionDrawable(new Drawable[]{oval(Color.parseColor("#50808080")), oval(Color.WHITE)});
        // With cross-fade the grey layer fades out while the white fades in, instead of white
        // being drawn over a grey still at full strength.
        flashTransition.setCrossFadeEnabled(true);
        setBackground(flashTransition);
        flashIcon = new ImageView(context);
        flashIcon.setImageResource(R.drawable.ic_flash);
        addView(flashIcon, new LayoutParams(iconSize, iconSize, Gravity.CENTER));
    }

    private static Drawable oval(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }
}
