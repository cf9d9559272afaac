package app.controls;

import app.colorpicker.builder.ColorPickerResultHandler;

/** Callback for color picker selection: repaints the row's circle and passes the colour on. */
    public final class ColorPickerCallback implements ColorPickerResultHandler {
        /**
         * Gives the OK listener a handler bound to this row.
         */
        public final ColorSettingRow owner;

        public ColorPickerCallback(ColorSettingRow owner) {
            this.owner = owner;
        }

        @Override
        public final void onColorPicked(int color) {
            owner.previewView.paint.setColor(color);
            owner.previewView.paint.setAlpha(255);
            owner.previewView.invalidate();
            owner.listener.onColorResult(color);
        }
    }
