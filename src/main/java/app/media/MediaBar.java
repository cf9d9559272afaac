/*
 * Draws a full-width translucent track, then a white fill from the left edge. The setters
 * invalidate so the bar redraws; assigning the public fields directly does not.
 */
package app.media;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/** A rounded bar filled to progress / max: media progress and volume levels. */
public final class MediaBar extends View {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public long max = 100;
    public long progress;

    public MediaBar(Context context) {
        super(context);
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
        invalidate();
    }

    public void setMax(long max) {
        this.max = max;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of half the height gives pill-shaped ends.
        float radius = getHeight() / 2f;
        paint.setColor(Color.parseColor("#50ffffff"));
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, paint);
        paint.setColor(Color.WHITE);
        // A max of zero or below draws no fill and avoids dividing by zero; the fraction is capped
        // at 1. Progress 30 of 120 on a 200 px bar fills 50 px.
        float end = max <= 0 ? 0 : getWidth() * Math.min(1f, (float) progress / max);
        canvas.drawRoundRect(0, 0, end, getHeight(), radius, radius, paint);
    }
}
