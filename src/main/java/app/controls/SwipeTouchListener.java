/*
 * Turns touches on the handle into callback events, combining a GestureDetector with its own
 * tracking of raw positions. Down resets the flags. The detector's listener sets scrolled, flung
 * or overlay.busy and reports taps, double taps, scroll distances and fling swipes. On up, a hold
 * ends in onHoldMoved or onLongPress, and a slow released pull becomes a swipe only when it passes
 * minSwipe. overlay.busy is shared with the overlay, set here by a long press and cleared on up or
 * cancel.
 */
package app.controls;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import app.overlay.OverlayController;

/**
 * The handle's gesture detector. Taps, double taps, pulls and flings go to the callback; a hold
 * makes the overlay busy until the finger lifts: a held handle that moved is stored where it is
 * (onHoldMoved), one that did not runs the long-press action.
 */
public final class SwipeTouchListener implements View.OnTouchListener {

    public interface SwipeCallback {
        void onClick();

        void onLongPress();

        void onDoubleTap();

        void onSwipeUp();

        void onSwipeDown();

        void onSwipeLeft();

        void onSwipeRight();

        void onHorizontalScroll(float distanceX);

        void onVerticalScroll(float distanceY);

        void onCancel();

        void onTouchCancelled();

        void onHoldMoved();
    }

    public final OverlayController overlay;
    public final SwipeCallback callback;
    public final GestureDetector gestureDetector;
    // A released pull longer than this counts as a swipe
    public final int minSwipe;
    public float downX, downY;
    public boolean scrolled, flung, moved;

    public SwipeTouchListener(OverlayController overlay, SwipeCallback callback) {
        this.overlay = overlay;
        this.callback = callback;
        gestureDetector = new GestureDetector(overlay.context, new GestureListener());
        minSwipe = overlay.context.getResources().getDisplayMetrics().widthPixels / 4;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Raw screen coordinates keep distances right even when the handle view moves under
            // the finger.
            downX = event.getRawX();
            downY = event.getRawY();
            scrolled = flung = moved = false;
        } else if (action == MotionEvent.ACTION_MOVE && overlay.busy) {
            // The detector reports no scrolls after a long press, so the drag is followed here;
            // a finger held still jitters within the touch slop.
            moved |= Math.abs(event.getRawY() - downY) > ViewConfiguration.get(overlay.context).getScaledTouchSlop();
            callback.onVerticalScroll(event.getRawY() - downY);
        }
        // The detector runs after the reset on down, so its callbacks see fresh flags for this
        // gesture.
        gestureDetector.onTouchEvent(event);
        if (action == MotionEvent.ACTION_UP) {
            if (overlay.busy) {
                if (moved) callback.onHoldMoved();
                else callback.onLongPress();
                overlay.busy = false;
            } else if (scrolled && !flung) {
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                if (Math.max(Math.abs(dx), Math.abs(dy)) > minSwipe) swipe(dx, dy);
                else callback.onTouchCancelled();
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            overlay.busy = false;
            callback.onTouchCancelled();
        }
        return true;
    }

    public void swipe(float dx, float dy) {
        // Equal distances go to the vertical branch.
        if (Math.abs(dx) > Math.abs(dy)) {
            if (dx > 0) callback.onSwipeRight();
            else callback.onSwipeLeft();
        } else if (dy > 0) {
            callback.onSwipeDown();
        } else {
            callback.onSwipeUp();
        }
    }

    public final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            callback.onClick();
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            callback.onDoubleTap();
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // A hold that started as a scroll does not make the overlay busy.
            if (!scrolled) overlay.busy = true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            scrolled = true;
            // Distances are measured from the down point rather than per event, so callbacks get
            // the total pull.
            float dx = e2.getRawX() - downX;
            float dy = e2.getRawY() - downY;
            if (Math.abs(dx) > Math.abs(dy)) callback.onHorizontalScroll(dx);
            else callback.onVerticalScroll(dy);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            flung = true;
            swipe(e2.getRawX() - downX, e2.getRawY() - downY);
            return true;
        }
    }
}
