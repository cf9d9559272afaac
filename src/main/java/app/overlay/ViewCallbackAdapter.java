package app.overlay;

import app.ui.ViewEvents;

/**
 * Holds the overlay controller and adds no callback methods of its own.
 */
public final class ViewCallbackAdapter implements ViewEvents.ViewCallback {

    public final OverlayController overlay;

    public ViewCallbackAdapter(OverlayController overlay) {
        this.overlay = overlay;
    }

}
