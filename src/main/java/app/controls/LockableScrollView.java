package app.controls;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ScrollView;

public final class LockableScrollView extends ScrollView {
    public boolean touchEnabled = true;

    public LockableScrollView(Context context) {
        super(context);
    }

    /**
     * true lets the scroll view take over drags; false leaves gestures started on a child with
     * that child.
     */
    public final void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // If touch is disabled, don't intercept touch events
        if (!touchEnabled) {
            return false;
        }
        // Otherwise, allow normal scroll behavior
        return super.onInterceptTouchEvent(event);
    }
}
