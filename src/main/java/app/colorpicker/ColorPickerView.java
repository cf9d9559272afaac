/*
 * Holds the picked colour as hue, saturation and brightness in hsv plus a separate alpha, and
 * draws the wheel into a cached bitmap through a WheelBase renderer fed a fresh WheelConfig. A
 * touch snaps to the nearest dot in renderer.points and copies its hue and saturation. Sliders are
 * linked both ways: the setters give each slider this picker, so dragging calls setLightness or
 * setAlphaValue, while the picker pushes the selected colour back through setColor. The wheel can
 * only draw once a renderer is set and the view has a width. Until then, setters just store values
 * and onSizeChanged draws later.
 */
package app.colorpicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import app.colorpicker.slider.ColorAlphaSlider;
import app.colorpicker.slider.ColorValueSlider;
import colors.ColorPoint;
import paints.PaintProvider;
import wheel.WheelBase;
import wheel.WheelConfig;

/**
 * Square view showing a wheel of colour dots; the dot nearest the finger is the selected hue and
 * saturation, the lightness and alpha sliders set its brightness and alpha.
 */
public final class ColorPickerView extends View {
    /**
     * Called on ACTION_UP only, not on ACTION_CANCEL.
     */
    public final ArrayList<ColorPickerListener> listeners = new ArrayList<>();
    public Integer[] initialColors;
    public int colorSelection;
    public WheelBase renderer;
    /**
     * Dot count passed to the renderer; it must exceed 1, since the dot radius divides by density
     * - 1.
     */
    public int density = 10;
    public boolean showBorder;
    public ColorValueSlider lightnessSlider;
    public ColorAlphaSlider alphaSlider;
    /** Hue, saturation and brightness of the selected colour. */
    public final float[] hsv = {0, 0, 1};
    /**
     * Alpha in the range 0 to 1, kept apart from hsv because HSV has no alpha.
     */
    public float alpha = 1.0f;
    /**
     * The dot marked on screen; null until drawWheel or a touch finds one.
     */
    public ColorPoint currentPoint;
    public Bitmap wheelBitmap;
    public final Paint paint = PaintProvider.get().paint;

    public ColorPickerView(Context context) {
        super(context);
    }

    public final void setRenderer(WheelBase renderer) {
        this.renderer = renderer;
        drawWheel();
    }

    public final void setDensity(int density) {
        this.density = density;
        drawWheel();
    }

    public final void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        invalidate();
    }

    /**
     * The back-reference lets the slider's drags reach setLightness.
     */
    public final void setLightnessSlider(ColorValueSlider slider) {
        lightnessSlider = slider;
        slider.picker = this;
    }

    public final void setAlphaSlider(ColorAlphaSlider slider) {
        alphaSlider = slider;
        slider.picker = this;
    }

    /**
     * Example: alpha byte 0x80 gives 128 / 255, about 0.502, which getSelectedColor rounds back to
     * 128. currentPoint is cleared so drawWheel places the marker for the new hue and saturation.
     */
    public final void setInitialColor(int color, boolean updateSliders) {
        Color.colorToHSV(color, hsv);
        alpha = Color.alpha(color) / 255.0f;
        currentPoint = null;
        drawWheel();
        if (updateSliders) updateSliders();
    }

    public final int getSelectedColor() {
        return Color.HSVToColor(Math.round(alpha * 255.0f), hsv);
    }

    /**
     * Only the alpha slider is refreshed, since the lightness slider is the one that called this.
     */
    public final void setLightness(float value) {
        hsv[2] = value;
        drawWheel();
        if (alphaSlider != null) alphaSlider.setColor(getSelectedColor());
    }

    public final void setAlphaValue(float value) {
        alpha = value;
        drawWheel();
    }

    private void updateSliders() {
        if (lightnessSlider != null) lightnessSlider.setColor(getSelectedColor());
        if (alphaSlider != null) alphaSlider.setColor(getSelectedColor());
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view is square, sized from the width alone; the height spec is ignored.
        int size = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(size, size);
    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        drawWheel();
    }

    /** Renders the wheel into a bitmap the size of this view and marks the selected dot. */
    private void drawWheel() {
        int size = getWidth();
        // Without a renderer or before layout there is nothing to draw; setRenderer or
        // onSizeChanged calls back in later.
        if (renderer == null || size <= 0) return;
        // The bitmap is reused while the width stays the same and only reallocated on resize.
        if (wheelBitmap == null || wheelBitmap.getWidth() != size) {
            wheelBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        wheelBitmap.eraseColor(Color.TRANSPARENT);
        WheelConfig config = new WheelConfig();
        config.canvas = new Canvas(wheelBitmap);
        config.count = density;
        float half = size / 2.0f;
        // Worked example: size 512 gives half 256, stroke 4 and offset 2; with density 10, radius
        // = 256 - 4 - 25.6 = 226.4 and dotRadius = 226.4 / 9 / 2, about 12.58.
        float stroke = 2.0f + size / 256.0f;
        config.offset = stroke / 2.0f;
        config.radius = half - stroke - half / density;
        config.dotRadius = config.radius / (density - 1) / 2.0f;
        config.value = hsv[2];
        config.alpha = alpha;
        renderer.config = config;
        renderer.draw();
        // The selected hue and saturation sit at this spot of the wheel.
        double angle = Math.toRadians(hsv[0]);
        // Saturation 0 lands on the centre and 1 on the rim; hue in degrees becomes the angle. The
        // result then snaps to the nearest drawn dot.
        currentPoint = nearest(half + (float) (hsv[1] * config.radius * Math.cos(angle)),
                half + (float) (hsv[1] * config.radius * Math.sin(angle)));
        invalidate();
    }

    /**
     * Squared distances are compared, so no square root is needed. Ties keep the first point, and
     * an empty point list returns null.
     */
    private ColorPoint nearest(float x, float y) {
        ColorPoint best = null;
        float bestDistance = Float.MAX_VALUE;
        for (ColorPoint point : renderer.points) {
            float distance = (point.x - x) * (point.x - x) + (point.y - y) * (point.y - y);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = point;
            }
        }
        return best;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            ColorPoint point = nearest(event.getX(), event.getY());
            if (point != null) {
                currentPoint = point;
                // Only hue and saturation come from the dot; brightness and alpha stay as the
                // sliders set them.
                hsv[0] = point.hsv[0];
                hsv[1] = point.hsv[1];
                updateSliders();
                invalidate();
            }
            return true;
        }
        if (action == MotionEvent.ACTION_UP) {
            for (ColorPickerListener listener : listeners) listener.onPickerClosed();
        }
        return true;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        if (wheelBitmap == null) return;
        canvas.drawBitmap(wheelBitmap, 0, 0, null);
        float half = getWidth() / 2.0f;
        if (showBorder) {
            paint.setStyle(Paint.Style.STROKE);
            // Uses the same stroke formula as drawWheel, so the border sits where the wheel leaves
            // room for it.
            paint.setStrokeWidth(2.0f + getWidth() / 256.0f);
            paint.setColor(Color.LTGRAY);
            canvas.drawCircle(half, half, half - paint.getStrokeWidth(), paint);
        }
        if (currentPoint != null) {
            float dot = renderer.config.dotRadius;
            paint.setStyle(Paint.Style.FILL);
            // Forcing alpha to 0xFF keeps the marker visible even when the selected alpha is low.
            paint.setColor(getSelectedColor() | 0xFF000000);
            canvas.drawCircle(currentPoint.x, currentPoint.y, dot * 1.5f, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dot / 3.0f);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(currentPoint.x, currentPoint.y, dot * 1.5f, paint);
        }
    }
}
