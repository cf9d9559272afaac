/*
 * Checks that the preview on the main screen shows the asset for the stored side and updates when
 * that preference changes. Pixels are compared at the centre of the shown bitmap and of the
 * matching asset file under preview.
 */
package app.preview;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.*;
import android.graphics.drawable.*;
import android.view.View;

import com.melreza.iOScontroller.MainActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import controlcenter.ControlCenterRowsTest;

/** The preview under the general rows shows the side the control center opens from. */
@RunWith(RobolectricTestRunner.class)
public class ControlCenterPreviewTest {

    /**
     * Comparing one centre pixel is enough to tell the side images apart.
     */
    static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    static int asset(Context context, String side) throws Exception {
        // The expected image is decoded from the asset named after the side.
        return centre(BitmapFactory.decodeStream(context.getAssets().open("preview/im_pre_" + side + ".png")));
    }

    @Test
    public void followsTheStoredSide() throws Exception {
        // The activity is started through ControlCenterRowsTest so both tests share one setup.
        MainActivity activity = ControlCenterRowsTest.start(true, true);
        ControlCenterPreview preview = null;
        // Scans the screen's children for the preview; if several match, the last one is used.
        for (int i = 0; i < activity.screen.getChildCount(); i++) {
            View child = activity.screen.getChildAt(i);
            if (child instanceof ControlCenterPreview) preview = (ControlCenterPreview) child;
        }
        // With no side stored the preview shows the top image.
        assertEquals(asset(activity, "top"), centre(((BitmapDrawable) preview.getDrawable()).getBitmap()));
        activity.getSharedPreferences("sharedpreferences", 0).edit().putInt("orientation_view", 3).apply();
        // Side 3 gives the left image, read straight after the write with no other call, so the
        // preview follows preference changes itself.
        assertEquals(asset(activity, "left"), centre(((BitmapDrawable) preview.getDrawable()).getBitmap()));
    }
}
