/*
 * Builds the policy screen in code: a title, the policy text in a scroll view that takes all
 * leftover height, and an agree button at the bottom. Only the button records consent; the caller
 * tells agreement from leaving by the result code.
 */
package com.melreza.iOScontroller;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.melreza.iOScontroller.custom.TextB;
import com.melreza.iOScontroller.custom.TextM;

import app.base.BaseActivity;

/**
 * Shows the accessibility policy. Agree stores apply_policy and finishes with RESULT_OK; back
 * finishes without it.
 */
public class ActivityPolicy extends BaseActivity {
    public TextB agreeButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int w = getResources().getDisplayMetrics().widthPixels;
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(getResources().getColor(R.color.color_bg_main));
        // Every size scales with the screen width in pixels, so the page keeps its proportions
        // across devices.
        layout.setPadding(w / 20, w / 20, w / 20, w / 20);

        TextB title = new TextB(this);
        title.setText(R.string.policy);
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, w * 6f / 100);
        layout.addView(title, -1, -2);

        ScrollView scrollView = new ScrollView(this);
        TextM content = new TextM(this);
        content.setText(R.string.policy_content);
        content.setTextColor(Color.parseColor("#1a1a1a"));
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, w * 4f / 100);
        content.setPadding(0, w / 25, 0, w / 25);
        scrollView.addView(content, -1, -2);
        // Height 0 with weight 1 lets the scroll view fill the space between title and button,
        // keeping the button on screen however long the text is.
        layout.addView(scrollView, new LinearLayout.LayoutParams(-1, 0, 1));

        agreeButton = new TextB(this);
        agreeButton.setText(R.string.agree);
        agreeButton.setTextColor(Color.WHITE);
        agreeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, w * 4.5f / 100);
        agreeButton.setGravity(Gravity.CENTER);
        agreeButton.setBackgroundResource(R.drawable.sel_tv_premium);
        agreeButton.setPadding(0, w / 30, 0, w / 30);
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is stored before setResult and finish, so it is already in the
                // preferences when the caller sees RESULT_OK.
                getSharedPreferences("sharedpreferences", MODE_PRIVATE).edit().putBoolean("apply_policy", true).apply();
                setResult(RESULT_OK);
                finish();
            }
        });
        layout.addView(agreeButton, -1, -2);
        setContentView(layout);
    }
}
