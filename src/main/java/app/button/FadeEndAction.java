package app.button;

import app.overlay.OverlayController;

/** Ends the button's fade-out: its window is removed. */
public final class FadeEndAction implements Runnable {
    public final ButtonView button;

    public FadeEndAction(ButtonView button) {
        this.button = button;
    }

    @Override
    public void run() {
        OverlayController overlay = button.overlay;
        if (overlay.buttonAttached) {
            overlay.buttonAttached = false;
            try {
                overlay.viewManager.removeView(button);
            } catch (Exception ignored) {
            }
        }
    }
}
