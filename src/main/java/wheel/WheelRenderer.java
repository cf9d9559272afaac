package wheel;

/** Draws a colour wheel onto its WheelConfig's canvas. */
public interface WheelRenderer {
    void draw();
}
