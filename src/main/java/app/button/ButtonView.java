package app.button;

import android.view.View;

import app.overlay.OverlayController;

/** The night shift tint: a full-screen window that lets touches through. */
public final class ButtonView extends View {
    public final OverlayController overlay;

    public ButtonView(OverlayController overlay) {
        super(overlay.context);
        this.overlay = overlay;
    }
}
