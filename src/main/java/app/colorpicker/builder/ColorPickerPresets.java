package app.colorpicker.builder;

import wheel.DenseWheel;
import wheel.SparseWheel;
import wheel.WheelBase;

/** Wheel styles: 1 is the even dot wheel, any other value the dense wheel with growing dots. */
public final class ColorPickerPresets {
    public static WheelBase getRenderer(int type) {
        return type == 1 ? new SparseWheel() : new DenseWheel();
    }
}
