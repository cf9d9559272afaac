package paints;

import android.graphics.Paint;

/** Hands out a fresh anti-aliased paint. */
public final class PaintProvider {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public static PaintProvider get() {
        return new PaintProvider();
    }
}
