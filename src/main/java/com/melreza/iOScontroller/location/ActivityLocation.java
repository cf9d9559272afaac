/*
 * Shows the preview settings dialog inside a full-height scroll view with no scrollbar, and tells
 * ServiceControl whether this screen is in the foreground. On resume it sends code 18, which sets
 * the overlay's suppressed flag. On pause it sends code 19, which clears it, so the flag is set
 * only while this screen is visible.
 */
package com.melreza.iOScontroller.location;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import app.base.BaseActivity;
import app.controls.LockableScrollView;
import app.helpers.ScrollHelper;
import app.settings.preview.PreviewSettingsDialog;
import app.tasks.ScrollInitializer;

import com.melreza.iOScontroller.service.ServiceControl;

public class ActivityLocation extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LockableScrollView sv = new LockableScrollView(this);
        // Filling the viewport stretches the dialog to at least the scroll view's height, even
        // when its content is shorter.
        sv.setFillViewport(true);
        sv.setVerticalScrollBarEnabled(false);
        new ScrollHelper(new ScrollInitializer(8, sv));
        PreviewSettingsDialog previewSettingsDialog = new PreviewSettingsDialog(this);
        previewSettingsDialog.setSv(sv);
        sv.addView(previewSettingsDialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(sv);
    }

    @Override
    public final void onPause() {
        super.onPause();
        Intent intent = new Intent(this, ServiceControl.class);
        intent.putExtra("data_id_notification", 19);
        startService(intent);
    }

    @Override
    public final void onResume() {
        super.onResume();
        Intent intent = new Intent(this, ServiceControl.class);
        intent.putExtra("data_id_notification", 18);
        startService(intent);
    }
}
