/*
 * Draws a toggle from three stacked child views: an on background, an off background above it, and
 * a thumb on top. setStatus shows the state by showing or hiding the off background and sliding
 * the thumb. A click listener built from this view handles taps, and a status listener can be
 * stored for callers.
 */
package com.melreza.iOScontroller.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.melreza.iOScontroller.R;

import app.controls.ViewSwitchClickListener;

public class ViewSwitch extends RelativeLayout {

    /**
     * Read again in onLayout, so a switch set on before it had a size moves its thumb once it is
     * laid out.
     */
    public boolean checked;

    public View thumb, offBackground, onBackground;

    public StatusListener listener;

    public ViewSwitch(Context context) {
        super(context);
        initViews();
    }

    public ViewSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public final void initViews() {
        thumb = new View(getContext());
        thumb.setBackgroundResource(R.drawable.ic_thumb_switch);
        offBackground = new View(getContext());
        offBackground.setBackgroundResource(R.drawable.ic_bg_switch_off);
        onBackground = new View(getContext());
        onBackground.setBackgroundResource(R.drawable.ic_bg_switch_on);

        addView(onBackground, new RelativeLayout.LayoutParams(-1, -1));
        // Added after the on background so it draws above it; setting its alpha to 0 reveals the
        // on state.
        addView(offBackground,  new RelativeLayout.LayoutParams(-1, -1));

        setOnClickListener(new ViewSwitchClickListener(this));
        // thumb width is 6.3% of the screen width
        int thumbWidth = (int) (getResources().getDisplayMetrics().widthPixels * 6.3f / 100);
        addView(thumb,
                new RelativeLayout.LayoutParams(thumbWidth, -1));
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Moves the thumb by width minus height, so a 120 by 60 px switch shifts it 60 px to the
        // right.
        if (checked) thumb.setTranslationX(getWidth() - getHeight());
    }

    public void setStatus(boolean status) {
        checked = status;
        if (status) {
            offBackground.setAlpha(0f);
            onBackground.setAlpha(1f);
            // Before the first layout the width is 0, so the move is left to onLayout.
            if (getWidth() > 0) {
                thumb.setTranslationX(getWidth() - getHeight());
            }
        } else {
            offBackground.setAlpha(1f);
            onBackground.setAlpha(0f);
            thumb.setTranslationX(0);
        }
    }

    public void setStatusResult(StatusListener statusListener) {
        listener = statusListener;
    }

    public interface StatusListener {
        void onStatusChanged(boolean status);
    }
}
