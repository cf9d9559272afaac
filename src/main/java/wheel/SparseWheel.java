/*
 * Draws a hue/saturation colour wheel as concentric rings of equally sized dots on the config's
 * canvas, centred at half the canvas width on both axes. Hue follows each dot's angle, saturation
 * follows ring radius over wheel radius, and value and alpha come from the config. Each dot's
 * centre and HSV are written into the shared points list: existing ColorPoints are updated by
 * index, and new ones are appended when the list is short.
 */
package wheel;

import android.graphics.Color;
import android.graphics.Paint;

import colors.ColorPoint;

import paints.PaintProvider;

public final class SparseWheel extends WheelBase {
    public final Paint paint = PaintProvider.get().paint;
    public final float[] hsv = new float[3];

    @Override
    public final void draw() {
        int size = this.points.size();
        float width = ((float) this.config.canvas.getWidth()) / 2.0f;
        WheelConfig wheelConfig = this.config;
        int count = wheelConfig.count;
        float radius = wheelConfig.radius;
        float dotRadius = wheelConfig.dotRadius;
        int pointIndex = 0;
        for (int ring = 0; ring < count; ring++) {
            // Rings are spaced evenly from the centre (ring 0, radius 0) out to radius, e.g. count
            // 3 and radius 100 give 0, 50, 100.
            float ringRadius = (((float) ring) / ((float) (count - 1))) * radius;
            // Number of dots that fit on this ring.
            int max = Math.max(1, (int) (0.5d + (3.063052912151454d / Math.asin((double) (dotRadius / ringRadius)))));
            int dot = 0;
            while (dot < max) {
                double halfStep = Math.PI / ((double) max);
                double angleStep = (((double) dot) * (2 * Math.PI)) / ((double) max);
                // Even-index rings are turned by half an angle step, so dots on neighbouring rings
                // sit in the gaps between each other.
                double shift = (double) ((ring + 1) % 2);
                double xDelta = ((double) ringRadius) * Math.cos((shift * halfStep) + angleStep);
                float xOffset = (float) xDelta;
                float x = xOffset + width;
                double yDelta = ((double) ringRadius) * Math.sin((halfStep * shift) + angleStep);
                float[] hsvValues = this.hsv;
                // Hue in degrees comes from the same angle used for the position, so colour
                // matches direction around the wheel.
                hsvValues[0] = (float) (((angleStep + (shift * halfStep)) * 180.0d) / Math.PI);
                hsvValues[1] = ringRadius / radius;
                hsvValues[2] = this.config.value;
                int color = Color.HSVToColor(hsvValues);
                this.paint.setColor(color);
                Paint dotPaint = this.paint;
                WheelConfig currentConfig = this.config;
                // Scales config alpha from 0..1 to 0..255 for Paint.
                int alpha = Math.round(currentConfig.alpha * 255.0f);
                dotPaint.setAlpha(alpha);
                // Every dot is drawn at dotRadius minus offset, so a larger offset leaves wider
                // gaps.
                currentConfig.canvas.drawCircle(x, ((float) yDelta) + width, dotRadius - currentConfig.offset, dotPaint);
                // Appends only when the running index passes the existing list, and otherwise
                // updates in place, so later draws reuse objects.
                if (pointIndex >= size) {
                    this.points.add(new ColorPoint(xOffset + width, ((float) yDelta) + width, this.hsv));
                } else {
                    this.points.get(pointIndex).set(xOffset + width, ((float) yDelta) + width, this.hsv);
                }
                dot++;
                pointIndex++;
            }
        }
    }
}
