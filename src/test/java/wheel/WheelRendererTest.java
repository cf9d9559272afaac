/*
 * Draws renderer types 0 and 1 from ColorPickerPresets on a 200×200 canvas whose drawCircle
 * records its arguments instead of painting. It checks that each ColorPoint in wheel.points
 * matches the recorded circle at the same index in position, saturation, colour and alpha. It also
 * checks that a second draw leaves the point count unchanged.
 */
package wheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import app.colorpicker.builder.ColorPickerPresets;
import colors.ColorPoint;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WheelRendererTest {

    @Test
    public void renderersDrawADotAtEveryRecordedPoint() {
        for (int type = 0; type <= 1; type++) {
            WheelBase wheel = ColorPickerPresets.getRenderer(type);
            List<float[]> circles = new ArrayList<>();
            WheelConfig config = new WheelConfig();
            config.canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)) {
                @Override
                public void drawCircle(float x, float y, float r, Paint paint) {
                    // The colour is masked to RGB because alpha is recorded and compared
                    // separately.
                    circles.add(new float[]{x, y, r, paint.getColor() & 0xFFFFFF, paint.getAlpha()});
                }
            };
            config.count = 5;
            config.radius = 80;
            config.dotRadius = 10;
            config.offset = 1;
            config.value = 0.5f;
            config.alpha = 0.5f;
            wheel.config = config;
            wheel.draw();
            int count = wheel.points.size();
            // More dots than config.count are drawn, so count does not give the total number of
            // points.
            assertTrue(count > 5);
            assertEquals(count, circles.size());
            for (int i = 0; i < count; i++) {
                ColorPoint p = wheel.points.get(i);
                float[] c = circles.get(i);
                assertEquals(p.x, c[0], 0.001f);
                assertEquals(p.y, c[1], 0.001f);
                // The centre is (100, 100), the middle of the bitmap. For example, a point 40 px
                // away has saturation 40 / 80 = 0.5.
                float dx = p.x - 100, dy = p.y - 100;
                // Saturation is the distance from the centre over the wheel radius.
                assertEquals(p.hsv[1], (float) Math.sqrt(dx * dx + dy * dy) / 80, 0.001f);
                assertEquals(Color.HSVToColor(p.hsv) & 0xFFFFFF, (int) c[3]);
                // config.alpha 0.5 shows up as paint alpha 128 out of 255.
                assertEquals(128, (int) c[4]);
            }
            // The first point lies on the centre column, and the last lies on the rim with
            // saturation 1.
            assertEquals(100, wheel.points.get(0).x, 0.001f);
            assertEquals(1, wheel.points.get(count - 1).hsv[1], 0.001f);
            // Redrawing refills the point list instead of appending to it.
            wheel.draw();
            assertEquals(count, wheel.points.size());
        }
    }
}
