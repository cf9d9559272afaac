package app.dialogs;

/**
 * Handed to BackgroundDialog by the settings screen.
 */
public interface BackgroundChangeListener {
}
