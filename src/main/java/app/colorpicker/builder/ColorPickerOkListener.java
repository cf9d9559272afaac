package app.colorpicker.builder;

import android.content.DialogInterface;

/** OK button of the picker dialog: hands the picker's selected colour on. */
public final class ColorPickerOkListener implements DialogInterface.OnClickListener {
    public final ColorPickerDialog picker;
    public final ColorPickerResultHandler handler;

    public ColorPickerOkListener(ColorPickerDialog picker, ColorPickerResultHandler handler) {
        this.picker = picker;
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        handler.onColorPicked(picker.pickerView.getSelectedColor());
    }
}
