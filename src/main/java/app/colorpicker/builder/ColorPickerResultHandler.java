package app.colorpicker.builder;

/** Receives the colour chosen when the picker dialog's OK is pressed. */
public interface ColorPickerResultHandler {
    void onColorPicked(int color);
}
