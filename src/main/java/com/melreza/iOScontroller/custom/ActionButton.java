/*
 * Builds one settings row in code: a RelativeLayout holding a horizontal row of icon, stretching
 * title, optional action text, optional arrow and optional switch, plus a divider pinned to the
 * bottom. Callers pick the trailing part with the setters after construction; setStatus works only
 * once setSwitch has created the switch.
 */
package com.melreza.iOScontroller.custom;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melreza.iOScontroller.R;

import actions.ActionRegistry;

/**
 * Settings row: icon and title, then an arrow (arrow style), nothing (plain style), a ViewSwitch
 * (setSwitch) or the chosen action's title (setAction), with a divider line under it.
 */
public class ActionButton extends RelativeLayout {

    public interface StatusListener {
        void onStatusChanged(ActionButton button, boolean status);
    }

    public final ImageView icon, arrow;
    public final TextM title, actionText;
    public final LinearLayout row;
    /** The line under the row. */
    public final View divider;
    public ViewSwitch viewSwitch;

    public ActionButton(Context context) {
        super(context);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // Side padding of 1/25 of the width; the divider's left margin repeats it together with
        // the icon width and icon margin.
        row.setPadding(screenWidth / 25, 0, screenWidth / 25, 0);
        addView(row, -1, -1);

        icon = new ImageView(context);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(screenWidth * 7 / 100, screenWidth * 7 / 100);
        iconParams.setMargins(0, 0, screenWidth / 25, 0);
        row.addView(icon, iconParams);

        title = new TextM(context);
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 4f / 100);
        title.setSingleLine();
        title.setEllipsize(TextUtils.TruncateAt.END);
        // Width 0 with weight 1 lets the title take the space the trailing views leave and be
        // ellipsized instead of pushing them off.
        row.addView(title, new LinearLayout.LayoutParams(0, -2, 1));

        actionText = new TextM(context);
        actionText.setTextColor(Color.GRAY);
        actionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 3.5f / 100);
        actionText.setVisibility(GONE);
        row.addView(actionText, -2, -2);

        arrow = new ImageView(context);
        arrow.setImageResource(R.drawable.ic_arrow_next);
        arrow.setVisibility(GONE);
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(screenWidth * 2 / 100, screenWidth * 7 / 200);
        arrowParams.setMargins(screenWidth / 50, 0, 0, 0);
        row.addView(arrow, arrowParams);

        divider = new View(context);
        divider.setBackgroundColor(Color.parseColor("#DDDDDD"));
        // At least 1 px thick, so the line stays visible on screens narrower than 500 px, where
        // width/500 rounds to 0.
        LayoutParams dividerParams = new LayoutParams(-1, Math.max(1, screenWidth / 500));
        dividerParams.addRule(ALIGN_PARENT_BOTTOM);
        // Starts the line under the title: padding + icon + icon margin, e.g. 43 + 75 + 43 = 161
        // px on a 1080 px screen.
        dividerParams.setMargins(screenWidth / 25 + screenWidth * 7 / 100 + screenWidth / 25, 0, 0, 0);
        addView(divider, dividerParams);
    }

    /**
     * Both styles only toggle the arrow; neither touches actionText or the switch.
     */
    public void setArrowStyle() {
        arrow.setVisibility(VISIBLE);
    }

    public void setPlainStyle() {
        arrow.setVisibility(GONE);
    }

    /** Sets the icon and the title; the title's string id becomes the view id. */
    public void setContent(int iconRes, int titleRes) {
        icon.setImageResource(iconRes);
        title.setText(titleRes);
        // With the string id as view id, a row can be found by findViewById(titleRes).
        setId(titleRes);
    }

    public void setIconAndTitle(int iconRes, int titleRes) {
        setContent(iconRes, titleRes);
    }

    /** Shows the title of ActionRegistry.getActions().get(index). */
    public void setAction(int index) {
        // index must be a valid position in the registry's list, or get throws.
        actionText.setText(ActionRegistry.getActions().get(index).title);
        actionText.setVisibility(VISIBLE);
    }

    /** Adds a ViewSwitch in the given state; its toggles are handed to the listener with this row. */
    public void setSwitch(final StatusListener listener, boolean status) {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        viewSwitch = new ViewSwitch(getContext());
        viewSwitch.setStatus(status);
        viewSwitch.setStatusResult(new ViewSwitch.StatusListener() {
            @Override
            public void onStatusChanged(boolean checked) {
                listener.onStatusChanged(ActionButton.this, checked);
            }
        });
        // Appended at the row's end, after the action text and the arrow.
        row.addView(viewSwitch, new LinearLayout.LayoutParams(screenWidth * 12 / 100, screenWidth * 63 / 1000));
    }

    public void setStatus(boolean status) {
        viewSwitch.setStatus(status);
    }
}
