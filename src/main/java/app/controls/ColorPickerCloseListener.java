package app.controls;

import app.colorpicker.ColorPickerListener;

    /**
     * Listener for color picker close (empty implementation)
     */
    public final class ColorPickerCloseListener implements ColorPickerListener {
        /**
         * Registered so that closing the picker is accepted without any action.
         */
        @Override
        public final void onPickerClosed() {
        }
    }
