/*
 * Builds one row of a customisation list: a round sign badge, an icon and a title, all sized from
 * the screen width so rows scale with the device. The caller creates the row with a control id and
 * a LayoutCallback, then calls setIncluded to paint the badge for the control's current state. A
 * tap goes through ActionClickListener with this row and action 0. The row keeps controlId and
 * callback so the handler can tell which control was tapped.
 */
package com.melreza.iOScontroller.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.controls.ActionClickListener;
import app.controls.LayoutCallback;

/**
 * One control of the panel in ActivityCustom: a red minus while included, a green plus while not,
 * then its icon and name. A tap hands the row to callback (ActionClickListener action 0).
 */
public final class LayoutCustomControl extends LinearLayout {
    public final String controlId;
    public final LayoutCallback callback;
    public final TextView signView;

    public LayoutCustomControl(Context context, String controlId, int icon, int title, LayoutCallback callback) {
        super(context);
        this.controlId = controlId;
        this.callback = callback;
        setGravity(Gravity.CENTER_VERTICAL);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // One sixteenth of the screen width is the unit for every size in the row; at 1080 px wide
        // it is 67, giving a 67 px square badge, a 100 px icon (67 * 3 / 2 in integer maths) with
        // 33 px side margins, and 33 px row padding.
        int size = screenWidth / 16;
        setPadding(size / 2, 0, size / 2, 0);

        signView = new TextB(context);
        signView.setGravity(Gravity.CENTER);
        signView.setTextColor(Color.WHITE);
        // The sign glyph takes 80 percent of the badge height so it fits inside the circle.
        signView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * 0.8f);
        addView(signView, size, size);

        ImageView iconView = new ImageView(context);
        iconView.setImageResource(icon);
        LayoutParams iconParams = new LayoutParams(size * 3 / 2, size * 3 / 2);
        iconParams.setMargins(size / 2, 0, size / 2, 0);
        addView(iconView, iconParams);

        TextView titleView = new TextM(context);
        titleView.setText(title);
        titleView.setTextColor(Color.BLACK);
        // The title size is independent of the unit: 1080 / 24 = 45 px.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth / 24f);
        // -2 is WRAP_CONTENT for both width and height.
        addView(titleView, -2, -2);

        setOnClickListener(new ActionClickListener(this, 0));
    }

    /**
     * Each call builds a new oval drawable rather than recolouring the old one, so it can be
     * called repeatedly as the state flips.
     */
    public final void setIncluded(boolean included) {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.parseColor(included ? "#FF3B30" : "#34C759"));
        signView.setBackground(circle);
        signView.setText(included ? "-" : "+");
    }
}
