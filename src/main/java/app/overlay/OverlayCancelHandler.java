/*
 * Forwards each panel cancel request to onCancel on the overlay controller's touch handler.
 */
package app.overlay;

import app.panel.CancelListener;

public final class OverlayCancelHandler implements CancelListener {

    public final OverlayController overlay;

    public OverlayCancelHandler(OverlayController overlay) {
        this.overlay = overlay;
    }

    @Override
    public void cancelOverlay() {
        overlay.touchHandler.onCancel();
    }
}
