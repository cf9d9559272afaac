/*
 * Ends the night shift tint's fade-out by removing its window, at most once while the overlay
 * marks it attached.
 */
package app.button;

import app.overlay.OverlayController;

/** Ends the tint's fade-out: its window is removed. */
public final class FadeEndAction implements Runnable {
    public final ButtonView tint;

    public FadeEndAction(ButtonView tint) {
        this.tint = tint;
    }

    @Override
    public void run() {
        OverlayController overlay = tint.overlay;
        if (overlay.tintAttached) {
            // The flag is cleared before removal, so it ends false even when removeView throws.
            overlay.tintAttached = false;
            try {
                overlay.viewManager.removeView(tint);
            } catch (Exception ignored) {
            }
        }
    }
}
