package com.melreza.iOScontroller.touch;

import android.os.Bundle;
import android.widget.ScrollView;

import evnedex.EvneDexView;

public class ActivityTouch extends j7.d_2 {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ScrollView view = new ScrollView(this);
        // Fills the viewport so the settings view stretches to full height when shorter than the
        // screen.
        view.setFillViewport(true);
        view.setVerticalScrollBarEnabled(false);
        new h9.c_2(new r3.b_2(8, view));
        view.addView(new EvneDexView(this));
        setContentView(view);
    }
}
