package wheel;

import android.graphics.Canvas;

/**
 * What a wheel renderer draws with: the target canvas, the number of rings, the wheel and dot
 * radii, the gap taken off each dot (offset), and the brightness and alpha of every dot.
 */
public final class WheelConfig {
    public Canvas canvas;
    public int count;
    public float offset;
    public float radius;
    public float dotRadius;
    public float value = 1.0f;
    public float alpha = 1.0f;
}
