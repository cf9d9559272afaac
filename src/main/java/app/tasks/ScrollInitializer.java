package app.tasks;

import android.view.View;
import android.widget.ScrollView;

/** Sets a settings scroll view's edges: no over-scroll glow, a fading edge of edgeDp dp. */
public class ScrollInitializer implements Runnable {
    public final int edgeDp;
    public final ScrollView view;

    public ScrollInitializer(int edgeDp, ScrollView view) {
        this.edgeDp = edgeDp;
        this.view = view;
    }

    @Override
    public void run() {
        view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        view.setVerticalFadingEdgeEnabled(true);
        view.setFadingEdgeLength((int) (edgeDp * view.getResources().getDisplayMetrics().density));
    }
}
