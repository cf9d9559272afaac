package app.dialogs;

/**
 * Marks the host a settings dialog reports to (MainActivity).
 */
public interface DialogResultListener {
}
