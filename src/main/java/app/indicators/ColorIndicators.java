package app.indicators;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public final class ColorIndicators {

    /** A round background in the colour while on, translucent grey while off. */
    public static void applyState(View view, boolean on, int color) {
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(on ? color : Color.parseColor("#50808080"));
        view.setBackground(background);
    }
}
