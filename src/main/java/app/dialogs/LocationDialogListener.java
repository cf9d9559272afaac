package app.dialogs;

/**
 * Handed to LocationDialog; the permission listeners reach the settings view through it.
 */
public interface LocationDialogListener {
}
