package app.colorpicker;

/** Told by ColorPickerView when the finger that picked a colour lifts. */
public interface ColorPickerListener {
    void onPickerClosed();
}
