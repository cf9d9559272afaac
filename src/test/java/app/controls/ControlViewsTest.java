/*
 * Robolectric tests for small custom views: 24-hour time text, when a title is shown, touch
 * interception of a lockable horizontal scroller, the dim overlay's dismiss, and the swipe bar's
 * size animation. The layout helper measures and lays a view out at an exact size so
 * size-dependent code has real dimensions.
 */
package app.controls;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.melreza.iOScontroller.R;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ControlViewsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * EXACTLY specs force the given width and height whatever the view asks for.
     */
    private static void layout(View v, int w, int h) {
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
    }

    @Test
    public void timeTextShowsTwentyFourHourTime() {
        TimeTextView view = new TimeTextView(ctx);
        Calendar c = Calendar.getInstance();
        // 19:05 on a calendar day must show as "19:05", not in 12-hour form.
        c.set(2024, 0, 1, 19, 5);
        view.setTime(c.getTimeInMillis());
        assertEquals("19:05", view.getText().toString());
    }

    @Test
    public void titleShownOnlyForInclude() {
        TitleContentLayout layout = new TitleContentLayout(ctx);
        layout.setContent(R.string.content_top);
        assertEquals(ctx.getString(R.string.content_top), layout.contentView.getText().toString());
        assertEquals(View.GONE, layout.titleView.getVisibility());
        // Only the include string makes the title visible; content_top leaves it GONE.
        layout.setContent(R.string.include);
        assertEquals(View.VISIBLE, layout.titleView.getVisibility());
    }

    @Test
    public void lockedHorizontalScrollLeavesDragsToChild() {
        LockableHorizontalScrollView sv = new LockableHorizontalScrollView(ctx);
        View child = new View(ctx);
        child.setMinimumWidth(2000);
        sv.addView(child);
        // A 2000 px child in a 500 px viewport gives room to scroll, so interception depends on
        // the lock alone.
        layout(sv, 500, 100);
        sv.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 50, 0));
        // Moving from x 300 to x 100 is a 200 px horizontal drag, well past the touch slop.
        MotionEvent move = MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 50, 0);
        sv.setTouchEnabled(false);
        // The same move is checked locked and unlocked; locked, the drag is left to the child.
        assertFalse(sv.onInterceptTouchEvent(move));
        sv.setTouchEnabled(true);
        assertTrue(sv.onInterceptTouchEvent(move));
    }

    @Test
    public void tapOnDimBackdropSlidesPanelOut() {
        FrameLayout parent = new FrameLayout(ctx);
        DimOverlayLayout overlay = new DimOverlayLayout(ctx);
        overlay.panelView.addView(new View(ctx), 100, 300);
        parent.addView(overlay);
        layout(parent, 1080, 1920);
        overlay.dimView.performClick();
        // Advancing 500 ms of the main looper lets the slide-out animation and its end action
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The panel ends translated by its own 300 px height, and the overlay is then removed from
        // its parent.
        assertEquals(300f, overlay.panelView.getTranslationY(), 0f);
        assertNull(overlay.getParent());
    }

    @Test
    public void swipeBarGrowsThenShrinksToFloor() {
        SwipeBarView bar = new SwipeBarView(ctx);
        bar.setPosition(1);
        layout(bar, 1000, 200);
        // At fraction 0.3 the bar size is the animated value taken as a percentage of the 200 px
        // height.
        bar.animator.setCurrentFraction(0.3f);
        float value = (float) bar.animator.getAnimatedValue();
        assertEquals(200 * value / 100f, bar.barSize, 0.01f);
        bar.animator.setCurrentFraction(1f);
        // At the end the bar settles at one seventieth of the screen width, about 15.43 px on a
        // 1080 px screen.
        assertEquals(ctx.getResources().getDisplayMetrics().widthPixels / 70f, bar.barSize, 0.01f);
    }
}
