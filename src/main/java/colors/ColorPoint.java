package colors;

/**
 * A dot drawn by a wheel renderer: where it sits on the canvas and the HSV colour it shows.
 */
public final class ColorPoint {
    public float x, y;
    public final float[] hsv = new float[3];

    public ColorPoint(float x, float y, float[] hsv) {
        set(x, y, hsv);
    }

    public final void set(float x, float y, float[] hsv) {
        this.x = x;
        this.y = y;
        System.arraycopy(hsv, 0, this.hsv, 0, 3);
    }
}
