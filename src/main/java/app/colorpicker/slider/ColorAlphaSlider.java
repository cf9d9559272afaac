package app.colorpicker.slider;

import android.content.Context;
import android.graphics.Color;

/** Bar from transparent to the opaque colour; dragging the handle sets the picker's alpha. */
public final class ColorAlphaSlider extends ColorValueSlider {

    public ColorAlphaSlider(Context context) {
        super(context);
    }

    @Override
    public final float valueOf(int color) {
        return Color.alpha(color) / 255.0f;
    }

    @Override
    public final int colorAt(float value) {
        return (color & 0xFFFFFF) | (Math.round(value * 255.0f) << 24);
    }

    @Override
    public final void onValueChanged(float value) {
        picker.setAlphaValue(value);
    }
}
