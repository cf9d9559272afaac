/*
 * Turns taps, swipes, scrolls and holds into actions on the shared OverlayController. Taps read an
 * action number from private shared preferences and pass it to performAction. Swipes and scrolls
 * use gestureMode to decide whether they open the overlay, cancel it, or track drag distance. The
 * busy flag blocks most of these; when it is set, vertical scrolls move the handle instead, and
 * hold moves save its position.
 */
package app.overlay;

import android.content.Context;
import android.graphics.Point;

import app.controls.SwipeTouchListener;
import app.device.IntentUtil;
import app.device.IsMyServiceSettings;

public final class TouchGestureHandler implements SwipeTouchListener.SwipeCallback {

    public final OverlayController overlay;

    public TouchGestureHandler(OverlayController overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onClick() {
        // A key with no stored value yields action 0.
        overlay.performAction(overlay.service.getSharedPreferences(
                "sharedpreferences", Context.MODE_PRIVATE)
                .getInt("single_tap", 0));
    }

    @Override
    public void onLongPress() {
        overlay.performAction(overlay.service.getSharedPreferences(
                "sharedpreferences", Context.MODE_PRIVATE)
                .getInt("long_press", 0));
    }

    @Override
    public void onDoubleTap() {
        overlay.performAction(overlay.service.getSharedPreferences(
                "sharedpreferences", Context.MODE_PRIVATE)
                .getInt("double_tap", 0));
    }

    @Override
    public void onSwipeUp() {
        if (overlay.busy) return;
        // Modes 1 and 2 react only to vertical swipes, and modes 3 and 4 only to horizontal ones.
        // In each mode one direction opens the overlay and the opposite direction cancels it; for
        // example, mode 2 opens on up and cancels on down.
        if (overlay.gestureMode == 2) {
            overlay.resetState();
            // The panel opens even when vibration is off and the tick is skipped.
            if (IsMyServiceSettings.isVibrationEnabled(overlay.service)) IntentUtil.vibrate(overlay.service);
            overlay.showOverlay();
        } else if (overlay.gestureMode == 1) {
            onCancel();
        }
    }

    @Override
    public void onSwipeDown() {
        if (overlay.busy) return;
        if (overlay.gestureMode == 1) {
            overlay.resetState();
            if (IsMyServiceSettings.isVibrationEnabled(overlay.service)) IntentUtil.vibrate(overlay.service);
            overlay.showOverlay();
        } else if (overlay.gestureMode == 2) {
            onCancel();
        }
    }

    @Override
    public void onSwipeLeft() {
        if (overlay.busy) return;
        if (overlay.gestureMode == 4) {
            overlay.resetState();
            if (IsMyServiceSettings.isVibrationEnabled(overlay.service)) IntentUtil.vibrate(overlay.service);
            overlay.showOverlay();
        } else if (overlay.gestureMode == 3) {
            onCancel();
        }
    }

    @Override
    public void onSwipeRight() {
        if (overlay.busy) return;
        if (overlay.gestureMode == 3) {
            overlay.resetState();
            if (IsMyServiceSettings.isVibrationEnabled(overlay.service)) IntentUtil.vibrate(overlay.service);
            overlay.showOverlay();
        } else if (overlay.gestureMode == 4) {
            onCancel();
        }
    }

    @Override
    public void onHorizontalScroll(float distanceX) {
        if (overlay.busy) return;
        if (overlay.gestureMode == 3 || overlay.gestureMode == 4) {
            overlay.resetState();
            overlay.overlayWindow.setSwipeDistance(Math.abs(distanceX));
        }
    }

    @Override
    public void onVerticalScroll(float distanceY) {
        // Unlike the horizontal case, busy does not end this method. In vertical modes it only
        // skips the distance update, and in horizontal modes it is what allows the handle to move.
        if (overlay.gestureMode == 2 || overlay.gestureMode == 1) {
            if (!overlay.busy) {
                overlay.resetState();
                overlay.overlayWindow.setSwipeDistance(Math.abs(distanceY));
            }
        } else if (overlay.busy) {
            // move the overlay vertically, clamped to the usable screen height
            Point displayPoint = new Point();
            overlay.viewManager.getDefaultDisplay().getRealSize(displayPoint);
            // The saved percentage is turned back into pixels, the drag is added, and the result
            // is clamped to 0..usable height. For example, with a 2000 screen, a 100 nav bar and
            // 50%, the base is 950; a drag of +1200 gives 2150, which is stored as 1900.
            int y = (int) (overlay.locationPercent * (displayPoint.y - overlay.navHeight) / 100 + distanceY);
            overlay.handleParams.y = y < 0 ? 0 : (y > (displayPoint.y - overlay.navHeight) ? (displayPoint.y - overlay.navHeight) : y);
            // Any exception from the layout update is dropped, and the handle stays where it was.
            try {
                overlay.viewManager.updateViewLayout(overlay.handleView, overlay.handleParams);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    @Override
    public void onCancel() {
        // The background fades to transparent over 400 ms. finishCancel runs only when the
        // animation ends, so teardown waits for the fade.
        if (overlay.busy) return;
        overlay.overlayWindow.prepareCancel();
        overlay.overlayWindow.setCancelling(true);
        overlay.overlayWindow.getViewBg().animate().alpha(0).setDuration(400)
                .withEndAction(overlay::finishCancel)
                .start();
    }

    @Override
    public void onTouchCancelled() {
        if (!overlay.busy) {
            overlay.cancelTouch();
        }
    }

    @Override
    public void onHoldMoved() {
        if (!overlay.busy) return;
        if (overlay.gestureMode == 3 || overlay.gestureMode == 4) {
            // store the current position as a percentage of the usable screen height
            Point displayPoint = new Point();
            overlay.viewManager.getDefaultDisplay().getRealSize(displayPoint);
            // This reverses the pixel calculation in onVerticalScroll, and integer division
            // truncates. With a usable height of 1900, both y 950 and y 959 save 50. The value is
            // stored under location_view so it persists.
            overlay.locationPercent = overlay.handleParams.y * 100 / (displayPoint.y - overlay.navHeight);
            overlay.service.getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE)
                    .edit().putInt("location_view", overlay.locationPercent).apply();
        }
    }
}
