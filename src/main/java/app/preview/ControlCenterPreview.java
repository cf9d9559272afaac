package app.preview;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the side the control center opens from (orientation_view: 1 top, 2 bottom, 3 left,
 * 4 right), with the same pictures as the position choice, and follows the setting while shown.
 */
public final class ControlCenterPreview extends ImageView implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final SharedPreferences prefs;

    public ControlCenterPreview(Context context) {
        super(context);
        prefs = context.getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE);
    }

    public final void update() {
        int side = prefs.getInt("orientation_view", 1);
        // Like the position choice, any value other than 1, 3 or 4 shows the bottom.
        String name = side == 1 ? "top" : side == 3 ? "left" : side == 4 ? "right" : "bot";
        try (InputStream in = getContext().getAssets().open("preview/im_pre_" + name + ".png")) {
            setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            setImageDrawable(null);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        if ("orientation_view".equals(key)) update();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        prefs.registerOnSharedPreferenceChangeListener(this);
        update();
    }

    @Override
    protected void onDetachedFromWindow() {
        prefs.unregisterOnSharedPreferenceChangeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // half as high as wide, the picture centred in it
        setMeasuredDimension(width, width / 2);
    }
}
