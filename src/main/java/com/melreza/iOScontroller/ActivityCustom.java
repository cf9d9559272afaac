/*
 * Builds the control customisation page in code: a title and two card sections, the first filled
 * from the comma-separated custom_controls preference and the second with every known control not
 * in it. A row's click comes back through onLayoutClick, which moves the row, rewrites the
 * preference from the included section's child order and sends the rebuild command to
 * ServiceControl. CONTROLS, ICONS and TITLES are parallel arrays read at the same index.
 */
package com.melreza.iOScontroller;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melreza.iOScontroller.custom.LayoutCustomControl;
import com.melreza.iOScontroller.custom.TextB;
import com.melreza.iOScontroller.custom.TextM;
import com.melreza.iOScontroller.service.ServiceControl;

import java.util.Arrays;
import java.util.List;

import app.controls.LayoutCallback;
import app.base.BaseActivity;

/**
 * Lists the panel's controls: the included ones in panel order, then the others. A tap moves a
 * control between the two lists; the included ids are stored under custom_controls and the
 * service rebuilds the panel (command 14).
 */
public class ActivityCustom extends BaseActivity implements LayoutCallback {
    /**
     * Known control ids; their order is the default panel order and the order of the more list.
     */
    public static final String[] CONTROLS = {"flashlight", "timer", "screenshot", "record", "night_shift"};
    public static final int[] ICONS = {R.drawable.ic_flash, R.drawable.ic_timer, R.drawable.ic_camera_while,
            R.drawable.ic_record_item, R.drawable.ic_nightshift_setting};
    public static final int[] TITLES = {R.string.flashlight, R.string.timer, R.string.screenshot,
            R.string.screen_record, R.string.night_shift};

    /**
     * Rows move between these two views, and the stored list is read back from includedSection's
     * children.
     */
    public LinearLayout includedSection, moreSection;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int width = getResources().getDisplayMetrics().widthPixels;
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setBackgroundColor(getResources().getColor(R.color.color_bg_main));
        TextView title = new TextB(this);
        title.setText(R.string.custom_controls);
        title.setTextColor(Color.parseColor("#1a1a1a"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 8f / 100);
        title.setPadding(width * 3 / 50, width / 75, 0, 0);
        page.addView(title, -2, -2);
        includedSection = addSection(page, R.string.include_controls);
        moreSection = addSection(page, R.string.more_controls);

        String stored = getSharedPreferences("sharedpreferences", MODE_PRIVATE).getString("custom_controls", null);
        // A missing key means nothing was ever customised, so every control is included; an empty
        // stored string, written when every control was removed, gives no ids.
        List<String> included = Arrays.asList(stored == null ? CONTROLS : stored.isEmpty() ? new String[0] : stored.split(","));
        for (String id : included) {
            int i = Arrays.asList(CONTROLS).indexOf(id);
            // Ids not found in CONTROLS are skipped, so the rows keep the stored order of the
            // known ones.
            if (i >= 0) addRow(includedSection, i, true);
        }
        for (int i = 0; i < CONTROLS.length; i++) {
            // A control shows here only when the stored list lacks it, so no control lands in both
            // sections.
            if (!included.contains(CONTROLS[i])) addRow(moreSection, i, false);
        }

        ScrollView scrollView = new ScrollView(this);
        scrollView.setFillViewport(true);
        scrollView.addView(page, -1, -1);
        setContentView(scrollView);
    }

    private LinearLayout addSection(LinearLayout page, int header) {
        int width = getResources().getDisplayMetrics().widthPixels;
        TextView headerView = new TextM(this);
        headerView.setText(header);
        headerView.setTextColor(Color.GRAY);
        headerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 28f);
        headerView.setPadding(width * 3 / 50, width / 20, 0, width / 60);
        page.addView(headerView, -2, -2);
        LinearLayout section = new LinearLayout(this);
        section.setOrientation(LinearLayout.VERTICAL);
        section.setBackgroundResource(R.drawable.bg_main);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.setMargins(width / 25, 0, width / 25, 0);
        page.addView(section, params);
        return section;
    }

    private void addRow(LinearLayout section, int index, boolean included) {
        LayoutCustomControl row = new LayoutCustomControl(this, CONTROLS[index], ICONS[index], TITLES[index], this);
        row.setIncluded(included);
        // Row height is one seventh of the screen width; onLayoutClick reuses the same height when
        // it moves a row.
        section.addView(row, -1, getResources().getDisplayMetrics().widthPixels / 7);
    }

    /** A tapped row moves to the end of the other list, then the included order is stored. */
    @Override
    public void onLayoutClick(LinearLayout layout) {
        LayoutCustomControl row = (LayoutCustomControl) layout;
        // The parent is read before removal, since removeView clears it.
        boolean wasIncluded = row.getParent() == includedSection;
        ((LinearLayout) row.getParent()).removeView(row);
        LinearLayout target = wasIncluded ? moreSection : includedSection;
        // Appended at the end, so a newly included control goes last in panel order.
        target.addView(row, -1, getResources().getDisplayMetrics().widthPixels / 7);
        row.setIncluded(!wasIncluded);

        StringBuilder ids = new StringBuilder();
        // Rebuilding from the children makes the stored order the on-screen order; an empty
        // section stores an empty string, which onCreate reads as no controls.
        for (int i = 0; i < includedSection.getChildCount(); i++) {
            if (i > 0) ids.append(',');
            ids.append(((LayoutCustomControl) includedSection.getChildAt(i)).controlId);
        }
        getSharedPreferences("sharedpreferences", MODE_PRIVATE).edit().putString("custom_controls", ids.toString()).apply();
        Intent intent = new Intent(this, ServiceControl.class);
        intent.putExtra("data_id_notification", 14);
        startService(intent);
    }
}
