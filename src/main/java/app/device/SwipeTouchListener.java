/*
 * Turns touches on a screen panel into panel actions: onTouch records raw X positions, then passes
 * every event to a GestureDetector whose listener handles taps, long presses, scrolls and flings.
 * A tap or long press hides the panel at once and reports its result URI; a leftward drag moves
 * the preview frame; flings and the delayed SnapRunnable end the swipe through the SwipeHandler.
 * ACTION_DOWN resets the shared fields for each new gesture.
 */
package app.device;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import capture.ServiceScreenPanel;

public final class SwipeTouchListener implements View.OnTouchListener {


    public final ServiceScreenPanel.SwipeHandler callback;
    public final GestureDetector gestureDetector;

    //==============================================================================//
    //==============================================================================//

    public interface SwipeCallback {


    }

    //==============================================================================//
    //==============================================================================//


    public final int halfWidth;

    /**
     * Horizontal distance from the down event to the latest scroll event; negative means a drag to
     * the left.
     */
    public float scrollOffset;
    public float lastRawX;
    /**
     * Raw X change between the last two MOVE events, read by onFling.
     */
    public float dragDelta;

    public final Handler handler;
    public final SnapRunnable snapRunnable = new SnapRunnable();
    /**
     * Set by the first SnapRunnable run so that its repost does nothing; cleared on ACTION_DOWN.
     */
    public boolean isHandled;
    public boolean isScrolling;


    //==============================================================================//
    //==============================================================================//


    public SwipeTouchListener(Context context, ServiceScreenPanel.SwipeHandler callback) {
        this.gestureDetector = new GestureDetector(context, new SwipeGestureListener());
        this.callback = callback;
        this.handler = new Handler();
        // Integer half of the screen width in pixels; SnapRunnable uses half of this again as its
        // threshold.
        halfWidth = context.getResources().getDisplayMetrics().widthPixels / 2;
    }

    //==============================================================================//

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isHandled = false;
            // Cancels a snap still pending from the previous gesture so it cannot act on this
            // gesture's reset state.
            handler.removeCallbacks(snapRunnable);
            lastRawX = event.getRawX();
            isScrolling = false;
            scrollOffset = 0;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // The snap runs 100 ms after the finger lifts; an ACTION_DOWN within that time cancels
            // it.
            handler.postDelayed(snapRunnable, 100);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            dragDelta = event.getRawX() - lastRawX;
            lastRawX = event.getRawX();
        }

        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Handles taps, long presses, scrolls and flings on the panel.
     */
    public final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true claims the gesture, so the view keeps receiving the following MOVE
            // and UP events.
            return true;
        }


        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            // Hides the panel now rather than at a scheduled time: the pending hideRunnable is
            // removed and posted to run next, then the stored result URI is reported.
            final ServiceScreenPanel panel = callback.panel;
            panel.handler.removeCallbacks(panel.hideRunnable);
            panel.handler.post(panel.hideRunnable);
            panel.callback.onEndResult(panel.resultUri);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            final ServiceScreenPanel panel = callback.panel;
            panel.handler.removeCallbacks(panel.hideRunnable);
            panel.handler.post(panel.hideRunnable);
            panel.callback.onEndResult(panel.resultUri);
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!isScrolling) isScrolling = true;
            scrollOffset = e2.getRawX() - e1.getRawX();
            final ServiceScreenPanel panel = callback.panel;
            // Cancelling the pending hide keeps the panel shown while it is dragged.
            panel.handler.removeCallbacks(panel.hideRunnable);
            // The panel only follows drags to the left
            if (scrollOffset < 0) panel.previewFrame.setTranslationX(scrollOffset);
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Clearing isScrolling makes the later SnapRunnable return without calling onSwipeEnd
            // a second time.
            isScrolling = false;
            final float distanceX = e2.getRawX() - e1.getRawX();
            // A fling must cover more than 20 raw pixels horizontally to return true; shorter ones
            // return false, and onSwipeEnd is called in both cases.
            if (Math.abs(distanceX) > 20) {
                if (distanceX > 0)
                    if (dragDelta < 0) callback.onSwipeEnd();
                    else callback.onSwipeEnd();
                else if (dragDelta > 0) callback.onSwipeEnd();
                else callback.onSwipeEnd();
                return true;
            }
            callback.onSwipeEnd();
            return false;
        }
    }


    //==============================================================================//
    //==============================================================================//

    /**
     * Runs shortly after the finger is lifted and settles a scrolled panel; it reposts itself once.
     */
    public final class SnapRunnable implements Runnable {

        @Override
        public void run() {
            if (!isHandled) {
                isHandled = true;
                // Reposting after isHandled is set makes the second run do nothing; the next
                // ACTION_DOWN removes it.
                handler.postDelayed(this, 250);
                // A gesture without a scroll, such as a tap or a fling, needs no snap.
                if (!isScrolling) return;
                // The offset is compared with a quarter of the screen width, e.g. ±270 px on a
                // 1080 px screen; every branch calls onSwipeEnd.
                if (scrollOffset > halfWidth / 2) callback.onSwipeEnd();
                else if (scrollOffset < -halfWidth / 2) callback.onSwipeEnd();
                else callback.onSwipeEnd();
            }
        }

    }

}
