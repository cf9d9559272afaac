/*
 * Shows an EvneDexView inside a ScrollView that fills the window height and hides its vertical
 * scrollbar.
 */
package com.melreza.iOScontroller.touch;

import android.os.Bundle;
import android.widget.ScrollView;

import app.base.BaseActivity;
import app.helpers.ScrollHelper;
import app.tasks.ScrollInitializer;

import evnedex.EvneDexView;

public class ActivityTouch extends BaseActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ScrollView view = new ScrollView(this);
        view.setFillViewport(true);
        view.setVerticalScrollBarEnabled(false);
        // The ScrollView is handed to a ScrollInitializer with the value 8 before its child is
        // added.
        new ScrollHelper(new ScrollInitializer(8, view));
        view.addView(new EvneDexView(this));
        setContentView(view);
    }
}
