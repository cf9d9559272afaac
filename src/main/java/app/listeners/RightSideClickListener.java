package app.listeners;

import android.widget.LinearLayout;

import app.controls.LayoutCallback;
import app.settings.preview.PreviewSettingsDialog;

/** Tap on the right position item: selects it like the other items. */
public final class RightSideClickListener implements LayoutCallback {
    public final PreviewSettingsDialog dialog;

    public RightSideClickListener(PreviewSettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onLayoutClick(LinearLayout layout) {
        dialog.onOrientationSelected(layout);
    }
}
