/*
 * Holds the overlay controller for the screen listener and adds no behaviour of its own.
 */
package app.overlay;

import app.screen.ScreenListener;

public final class ScreenListenerAdapter implements ScreenListener {

    public final OverlayController overlay;

    public ScreenListenerAdapter(OverlayController overlay) {
        this.overlay = overlay;
    }

}
