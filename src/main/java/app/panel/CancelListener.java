package app.panel;

/** Told when the panel is to close (a tap outside it). */
public interface CancelListener {
    void cancelOverlay();
}
