/*
 * Shared state for wheel renderers: the drawing config and the dot point list that each draw fills
 * and reuses.
 */
package wheel;

import colors.ColorPoint;

import java.util.ArrayList;

public abstract class WheelBase implements WheelRenderer {
    public WheelConfig config;
    public final ArrayList<ColorPoint> points = new ArrayList<>();
}
