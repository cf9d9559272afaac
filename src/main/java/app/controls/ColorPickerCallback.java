package app.controls;

import app.colorpicker.builder.ColorPickerResultHandler;

/** Callback for color picker selection (empty implementation) */
    public final class ColorPickerCallback implements ColorPickerResultHandler {
        /**
         * Gives the OK listener a handler bound to this row.
         */
        public final ColorSettingRow owner;

        public ColorPickerCallback(ColorSettingRow owner) {
            this.owner = owner;
        }
    }
