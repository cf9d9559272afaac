/*
 * Builds a modal sheet for two night shift switches: a full-screen dim backdrop plus a
 * bottom-aligned content panel holding a title and two ActionButton rows. Each switch starts from
 * the value in ControlSettings and, when toggled, writes its own setting back and then calls the
 * registered NightShiftSettingResult. dismiss runs the exit animation and ends with
 * SlideOutAction. A result must be registered through setNightShiftSettingResult before any switch
 * changes, since onStatusChanged calls it unconditionally.
 */
package com.melreza.iOScontroller.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreza.iOScontroller.R;

import app.actions.SlideOutAction;
import app.controls.EmptyClickListener;
import app.device.BitmapBlur;
import app.device.ControlSettings;

/**
 * Night shift panel: a bottom panel over a dim backdrop with the two night shift switches.
 * ControlCenterView adds it to parentLayout and slides it in; a tap on the backdrop dismisses it.
 */
public class NightShiftSettingView extends RelativeLayout implements ActionButton.StatusListener {
    public final View backgroundView;
    public final LinearLayout contentView;
    public final ActionButton nightShiftSwitch, secondarySwitch;
    /**
     * parentLayout and result are left null by the constructor and must be assigned by the owner.
     */
    public RelativeLayout parentLayout;
    public NightShiftSettingResult result;

    public NightShiftSettingView(Context context) {
        super(context);
        backgroundView = new View(context);
        backgroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        backgroundView.setBackgroundColor(Color.parseColor("#60000000"));
        // Starts invisible; ControlCenterView fades it in.
        backgroundView.setAlpha(0f);
        // -1 is MATCH_PARENT, so the backdrop covers the whole layout and catches every tap
        // outside the panel.
        addView(backgroundView, -1, -1);

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Padding is one twenty-fifth of the width, 43 px at 1080, with double that at the bottom
        // of the panel.
        int padding = screenWidth / 25;
        contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        // Taps on the panel must not reach the backdrop.
        contentView.setOnClickListener(new EmptyClickListener());
        // The panel background takes a colour and a second size argument of 21 percent of the
        // width, 226 px at 1080.
        contentView.setBackground(BitmapBlur.createPanelBackground(Color.parseColor("#faf7f7f7"), screenWidth * 21 / 100));
        contentView.setPadding(padding, padding, padding, padding * 2);
        // Full width and wrap-content height; with ALIGN_PARENT_BOTTOM the panel sits on the
        // bottom edge, which is what lets dismiss slide it off by its height.
        LayoutParams panelParams = new LayoutParams(-1, -2);
        panelParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(contentView, panelParams);

        TextView title = new TextB(context);
        title.setText(R.string.night_shift);
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth / 18f);
        title.setPadding(padding / 2, 0, 0, padding);
        contentView.addView(title, -2, -2);

        LinearLayout section = new LinearLayout(context);
        section.setOrientation(LinearLayout.VERTICAL);
        section.setBackgroundResource(R.drawable.bg_main);
        contentView.addView(section, -1, -2);
        // Each switch row is one seventh of the width tall, 154 px at 1080.
        int rowHeight = screenWidth / 7;
        nightShiftSwitch = new ActionButton(context);
        // The switch shows the stored value when the view is built, not a live binding; later
        // changes elsewhere are not reflected.
        nightShiftSwitch.setSwitch(this, ControlSettings.isNightShiftOn(context));
        nightShiftSwitch.setContent(R.drawable.ic_nightshift_setting, R.string.night_shift_on);
        section.addView(nightShiftSwitch, -1, rowHeight);
        secondarySwitch = new ActionButton(context);
        secondarySwitch.setSwitch(this, ControlSettings.isNightShiftSecondaryOn(context));
        secondarySwitch.setContent(R.drawable.ic_nightshift_setting, R.string.night_shift_secondary);
        // The second row is the last in the section, so its divider is hidden.
        secondarySwitch.divider.setVisibility(View.GONE);
        section.addView(secondarySwitch, -1, rowHeight);
    }

    @Override
    public void onStatusChanged(ActionButton button, boolean status) {
        // Buttons are told apart by identity; any button that is not nightShiftSwitch is treated
        // as the secondary switch.
        if (button == nightShiftSwitch) ControlSettings.setNightShiftOn(getContext(), status);
        else ControlSettings.setNightShiftSecondaryOn(getContext(), status);
        // Called after the setting is written, so the listener reads the new value.
        result.onNightShiftSettingResult();
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    public final void setNightShiftSettingResult(NightShiftSettingResult result) {
        this.result = result;
    }

    /**
     * The backdrop fades out and the panel drops by its own height, then SlideOutAction removes
     * the panel from parentLayout.
     */
    public final void dismiss() {
        // Both animations last 300 ms so the backdrop fade and the panel slide finish together.
        backgroundView.animate().alpha(0f).setDuration(300L).start();
        // Translating by the panel's current height moves a bottom-aligned panel just below the
        // screen edge; if called before layout the height is 0 and the panel does not move.
        contentView.animate().translationY(contentView.getHeight()).setDuration(300L)
                .withEndAction(new SlideOutAction(0, this)).start();
    }

    public interface NightShiftSettingResult {
        void onNightShiftSettingResult();
    }
}
