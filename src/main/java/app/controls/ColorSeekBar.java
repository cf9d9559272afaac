/*
 * A hand-drawn seek bar whose progress runs from 0 to max, with a thumb of radius a quarter of the
 * height inset at both ends. Touches turn the finger's x into progress and report only real
 * changes to the listener. The surrounding LockableScrollView is locked from down until up or
 * cancel, so both the listener and scrollView must be set before the first touch. State 2 draws an
 * alpha gradient track; any other state draws a grey track filled in blue up to the thumb.
 */
package app.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

/**
 * Seek bar from 0 to max. State 2 draws the track as a gradient from transparent to the colour
 * (an alpha bar), state 1 as a plain track filled up to the thumb. While a finger drags it, the
 * scroll view around it is locked.
 */
public final class ColorSeekBar extends View {
    public long max = 100;
    public long progress;
    public int state = 1;
    public int color = Color.BLACK;
    public ColorSeekBarListener listener;
    public LockableScrollView scrollView;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Told of progress set by the user's finger. */
    public interface ColorSeekBarListener {
        void onProgressChanged(long progress);
    }

    public ColorSeekBar(Context context) {
        super(context);
    }

    public final void setMax(long max) {
        this.max = max;
        invalidate();
    }

    public final void setProgress(long progress) {
        this.progress = progress;
        invalidate();
    }

    public final void setColorSeekbar(int color) {
        this.color = color;
        invalidate();
    }

    public final void setOnSeekBarChange(ColorSeekBarListener listener) {
        this.listener = listener;
    }

    public final void setMyScrollView(LockableScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            // There is no break here on purpose: a down also sets progress, so a tap jumps the
            // thumb.
            case MotionEvent.ACTION_DOWN:
                // Locks the parent's scrolling so vertical finger drift does not scroll the page
                // mid-drag.
                scrollView.setTouchEnabled(false);
            case MotionEvent.ACTION_MOVE:
                float radius = getHeight() / 4.0f;
                float fraction = (event.getX() - radius) / (getWidth() - 2 * radius);
                // Example: width 400 and height 40 give radius 10; x = 200 gives 190 / 380 = 0.5,
                // which is 50 of max 100.
                long value = Math.round(Math.max(0.0f, Math.min(1.0f, fraction)) * max);
                // Repeated moves to the same value neither redraw nor notify.
                if (value != progress) {
                    progress = value;
                    invalidate();
                    listener.onProgressChanged(value);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scrollView.setTouchEnabled(true);
                return true;
        }
        return true;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        float radius = getHeight() / 4.0f;
        float left = radius, right = getWidth() - radius, centerY = getHeight() / 2.0f;
        // Progress is clamped, so a value set beyond max still keeps the thumb on the track.
        float x = left + (right - left) * Math.max(0, Math.min(max, progress)) / max;
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(radius / 2.0f);
        if (state == 2) {
            // The ends share the colour's RGB: alpha 0 on the left, fully opaque on the right.
            paint.setShader(new LinearGradient(left, 0, right, 0, color & 0xFFFFFF, color | 0xFF000000, Shader.TileMode.CLAMP));
            paint.setStrokeWidth(radius);
            canvas.drawLine(left, centerY, right, centerY, paint);
            paint.setShader(null);
        } else {
            paint.setColor(Color.parseColor("#dddddd"));
            canvas.drawLine(left, centerY, right, centerY, paint);
            paint.setColor(Color.parseColor("#007aff"));
            canvas.drawLine(left, centerY, x, centerY, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        // The shadow is cleared after the thumb is drawn, so the next track drawn with this paint
        // has none.
        paint.setShadowLayer(radius / 4.0f, 0, 0, Color.parseColor("#aaaaaa"));
        canvas.drawCircle(x, centerY, radius, paint);
        paint.clearShadowLayer();
    }
}
