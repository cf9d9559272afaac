/*
 * Draws a hue/saturation colour wheel as concentric rings of dots on the config's canvas, centred
 * at half the canvas width on both axes. Each dot's hue comes from its angle and its saturation
 * from ring radius over wheel radius; value and alpha come from the config. Every dot's centre and
 * HSV are stored in the shared points list: existing ColorPoints are reused by index, and new ones
 * are appended when more are needed. Dot size grows with ring index, and each ring holds at most
 * twice the ring count of dots.
 */
package wheel;

import android.graphics.Color;
import android.graphics.Paint;

import colors.ColorPoint;

import paints.PaintProvider;

public final class DenseWheel extends WheelBase {
    public final Paint paint = PaintProvider.get().paint;
    public final float[] hsv = new float[3];
    public final float spacing = 1.2f;

    @Override
    public final void draw() {
        int size = this.points.size();
        float width = ((float) this.config.canvas.getWidth()) / 2.0f;
        WheelConfig wheelConfig = this.config;
        int count = wheelConfig.count;
        float offset = wheelConfig.offset;
        float radius = wheelConfig.radius;
        float dotRadius = wheelConfig.dotRadius;
        int pointIndex = 0;
        for (int ring = 0; ring < count; ring++) {
            // Rings are spaced evenly from 0 to radius, e.g. count 5 and radius 100 give 0, 25,
            // 50, 75, 100.
            float ringRadius = ((float) ring) / ((float) (count - 1)) * radius;
            // Per-ring dot radius: ring 0 uses dotRadius, and other rings add (ring -
            // count/2)/count * 1.2 * dotRadius, so inner rings are smaller. For count 5, dotRadius
            // 10 and ring 4: 10 + 0.3 * 12 = 13.6. The floor keeps the drawn radius (max - offset)
            // at least 1.5.
            float max = Math.max(offset + 1.5f, (ring == 0 ? 0.0f : (((float) ring) - (((float) count) / 2.0f)) / ((float) count) * (this.spacing * dotRadius)) + dotRadius);
            // Number of dots that fit on this ring, capped at twice the ring count.
            int min = Math.min(Math.max(1, (int) (0.5d + (3.063052912151454d / Math.asin((double) (max / ringRadius))))), count * 2);
            int dot = 0;
            while (dot < min) {
                double halfStep = Math.PI / ((double) min);
                double angleStep = (((double) dot) * (2 * Math.PI)) / ((double) min);
                // Rings with even index get shift 1, which turns their dots by half a step so
                // neighbouring rings are staggered.
                double shift = (double) ((ring + 1) % 2);
                double xDelta = ((double) ringRadius) * Math.cos((shift * halfStep) + angleStep);
                float xOffset = (float) xDelta;
                float x = xOffset + width;
                double yDelta = ((double) ringRadius) * Math.sin((halfStep * shift) + angleStep);
                float[] hsvValues = this.hsv;
                // Hue is the dot's angle, shift included, in degrees, e.g. dot 1 of 6 with shift 0
                // gives 60.
                hsvValues[0] = (float) (((angleStep + (shift * halfStep)) * 180.0d) / Math.PI);
                hsvValues[1] = ringRadius / radius;
                hsvValues[2] = this.config.value;
                int color = Color.HSVToColor(hsvValues);
                this.paint.setColor(color);
                Paint dotPaint = this.paint;
                WheelConfig currentConfig = this.config;
                // Converts config alpha from 0..1 to the 0..255 Paint range.
                int alpha = Math.round(currentConfig.alpha * 255.0f);
                dotPaint.setAlpha(alpha);
                // Drawing at max minus offset leaves a gap of offset between touching dots.
                currentConfig.canvas.drawCircle(x, ((float) yDelta) + width, max - offset, dotPaint);
                // Points are reused by running index across all rings, so redraws do not allocate.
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
