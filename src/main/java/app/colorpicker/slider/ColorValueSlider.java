/*
 * A horizontal bar maps a value from 0 to 1 onto the handle position, with a gradient drawn from
 * colorAt(0) to colorAt(1). The picker pushes colours in through setColor, and valueOf turns each
 * colour into the handle position. Touches compute a new value and pass it to onValueChanged,
 * which by default sets the picker's brightness. ColorAlphaSlider overrides these three hooks to
 * act on alpha instead.
 */
package app.colorpicker.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import app.colorpicker.ColorPickerView;
import paints.PaintProvider;

/**
 * Horizontal bar from black to the colour at full brightness; dragging the handle sets the
 * picker's lightness. ColorAlphaSlider reuses it for alpha.
 */
public class ColorValueSlider extends View {
    public ColorPickerView picker;
    /**
     * The colour being edited; colorAt keeps its hue and saturation for the gradient ends.
     */
    public int color = Color.WHITE;
    public float value = 1.0f;
    public boolean showBorder;
    public final Paint paint = PaintProvider.get().paint;

    public ColorValueSlider(Context context) {
        super(context);
    }

    /**
     * Does not call onValueChanged, so the picker pushing a colour cannot loop back into the
     * picker.
     */
    public final void setColor(int color) {
        this.color = color;
        value = valueOf(color);
        invalidate();
    }

    public final void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        invalidate();
    }

    /** Where the handle stands for a colour. */
    public float valueOf(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        return hsv[2];
    }

    /** The bar's colour at a handle position. */
    public int colorAt(float value) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Replacing only brightness makes colorAt(0) black and colorAt(1) the colour at full
        // brightness.
        hsv[2] = value;
        return Color.HSVToColor(hsv);
    }

    public void onValueChanged(float value) {
        picker.setLightness(value);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        float handle = getHeight() / 2.0f;
        // The bar is inset by the handle radius, half the height, so the handle fits at both ends.
        float left = handle, right = getWidth() - handle;
        float top = getHeight() / 3.0f, bottom = getHeight() * 2 / 3.0f;
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(new LinearGradient(left, 0, right, 0, colorAt(0), colorAt(1), Shader.TileMode.CLAMP));
        canvas.drawRect(left, top, right, bottom, paint);
        paint.setShader(null);
        if (showBorder) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            paint.setColor(Color.LTGRAY);
            canvas.drawRect(left, top, right, bottom, paint);
        }
        // Example: width 300 and height 40 give handle 20, left 20 and right 280; value 0.5 puts
        // the handle at x = 150.
        float x = left + value * (right - left);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(x, handle, handle * 0.8f, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        canvas.drawCircle(x, handle, handle * 0.8f, paint);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        float handle = getHeight() / 2.0f;
        // The inverse of the handle position, clamped to 0 to 1; x = 150 on that bar gives 130 /
        // 260 = 0.5. Every action, including UP, reports a value.
        value = Math.max(0.0f, Math.min(1.0f, (event.getX() - handle) / (getWidth() - 2 * handle)));
        onValueChanged(value);
        invalidate();
        return true;
    }
}
