/*
 * Drives the overlay controller end to end through ServiceControl under Robolectric. Preferences
 * are written first, the service is connected, and behaviour is then triggered by commands,
 * touches on the handle view or broadcasts, with the main looper advanced so animations and posted
 * work complete. Checks cover handle placement, opening and closing the panel, tap and hold
 * actions, dragging the handle, background reload, the night shift tint, and reaction to wallpaper
 * and configuration changes.
 */
package app.overlay;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import static android.accessibilityservice.AccessibilityService.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;

import com.melreza.iOScontroller.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import actions.ActionRegistry;
import app.device.ControlSettings;

@RunWith(RobolectricTestRunner.class)
public class OverlayControllerTest extends OverlayTestBase {

    /**
     * Linear search for the action's position in ActionRegistry; it has no end condition, so a
     * missing title ends in an IndexOutOfBoundsException.
     */
    static int action(int title) {
        for (int i = 0; ; i++) if (ActionRegistry.getActions().get(i).title == title) return i;
    }

    @Test
    public void handleShowsOnStoredEdgeAndCommands10And11() {
        // Side 3 puts the handle at top-left; location 25 places it 25 percent down the screen
        // height less navHeight, checked within 30 px.
        prefs.edit().putInt("orientation_view", 3).putInt("location_view", 25).putInt("color_notification", 0xff112233).apply();
        connect();
        assertTrue(windows().contains(overlay.handleView));
        assertEquals(Gravity.TOP | Gravity.LEFT, overlay.handleParams.gravity);
        assertEquals(0xff112233, overlay.handleView.paint.getColor());
        assertEquals(25 * (app.getResources().getDisplayMetrics().heightPixels - overlay.navHeight) / 100, overlay.handleParams.y, 30);
        prefs.edit().putInt("orientation_view", 2).apply();
        // Command 10 re-reads the stored side, here moving the handle to bottom centre.
        command(10);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, overlay.handleParams.gravity);
        prefs.edit().putBoolean("ena_control_center", false).apply();
        // Command 11 with the control center disabled takes the handle window away.
        command(11);
        assertFalse(windows().contains(overlay.handleView));
    }

    @Test
    public void pullOpensPanelAndTapOutsideOrScreenOffFadesIt() {
        grantAll();
        connect(); // top edge: pulled down; a short pull goes back
        touch(ACTION_DOWN, 100, 2);
        // A 28 px pull is released, then after 500 ms the panel window is gone.
        touch(ACTION_MOVE, 100, 30);
        touch(ACTION_UP, 100, 30);
        idle(500);
        assertFalse(windows().contains(overlay.overlayWindow));
        touch(ACTION_DOWN, 100, 2);
        // A 58 px pull adds the panel window with a partial alpha that follows the drag.
        touch(ACTION_MOVE, 100, 60);
        assertTrue(windows().contains(overlay.overlayWindow));
        float alpha = overlay.overlayWindow.content.getAlpha();
        assertTrue(alpha > 0 && alpha < 1);
        touch(ACTION_MOVE, 100, 300);
        touch(ACTION_UP, 100, 300);
        assertTrue(overlay.overlayWindow.shown);
        // A tap on the panel background, and later a screen-off broadcast, each fade the panel out
        // within 500 ms.
        overlay.overlayWindow.viewBg.performClick();
        idle(500);
        assertFalse(windows().contains(overlay.overlayWindow));
        overlay.showOverlay();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(500);
        assertFalse(windows().contains(overlay.overlayWindow));
    }

    @Test
    public void tapsAndHoldRunStoredActions() {
        // Actions are stored as indexes in the registry list, found by their title strings.
        prefs.edit().putInt("single_tap", action(R.string.action_home)).putInt("long_press", action(R.string.action_back)).apply();
        connect();
        touch(ACTION_DOWN, 100, 2);
        touch(ACTION_UP, 100, 2);
        // 400 ms separates the first tap from the next press so it is not taken as a double tap;
        // the 700 ms hold then counts as a long press.
        idle(400);
        touch(ACTION_DOWN, 100, 2);
        idle(700);
        touch(ACTION_UP, 100, 2);
        // HOME from the tap and BACK from the hold must be performed in that order.
        assertEquals(List.of(GLOBAL_ACTION_HOME, GLOBAL_ACTION_BACK), shadowOf(service).getGlobalActionsPerformed());
        // double_tap unset: the first action opens the panel
        touch(ACTION_DOWN, 100, 2);
        touch(ACTION_UP, 100, 2);
        // Two taps only 100 ms apart form a double tap.
        idle(100);
        touch(ACTION_DOWN, 100, 2);
        touch(ACTION_UP, 100, 2);
        assertTrue(overlay.overlayWindow.shown);
    }

    @Test
    public void holdAndDragMovesSideHandleUnlessSuppressed() {
        // Side 4 gives a side handle at 10 percent of the height, which can be dragged vertically.
        prefs.edit().putInt("orientation_view", 4).putInt("location_view", 10).apply();
        connect();
        int y = overlay.handleParams.y;
        touch(ACTION_DOWN, 300, 100);
        // After a 700 ms hold a 100 px drag moves the handle by exactly 100 px and stores a larger
        // location_view.
        idle(700);
        touch(ACTION_MOVE, 300, 200);
        touch(ACTION_UP, 300, 200);
        assertEquals(y + 100, overlay.handleParams.y);
        assertTrue(prefs.getInt("location_view", 0) > 10);
        // After command 18 the same hold and drag leaves the handle where it was.
        command(18);
        touch(ACTION_DOWN, 300, 100);
        idle(700);
        touch(ACTION_MOVE, 300, 300);
        touch(ACTION_UP, 300, 300);
        assertEquals(y + 100, overlay.handleParams.y);
    }

    @Test
    public void command16ReloadsGalleryBackground() throws Exception {
        connect();
        // The wallpaper loads off the main thread, so the test polls every 100 ms for up to 30 s.
        for (int i = 0; i < 300 && overlay.wallpaper == null; i++) Thread.sleep(100);
        File file = new File(app.getCacheDir(), "bg.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Source 3 with a gallery path and blur off makes command 16 load this 30 by 20 PNG
        // unblurred.
        prefs.edit().putInt("wallpaper_ct", 3).putString("wallpaper_gallery", file.getPath()).putBoolean("ena_blur", false).apply();
        command(16);
        for (int i = 0; i < 300 && overlay.wallpaper.getWidth() != 30; i++) Thread.sleep(100);
        // A short idle runs the main-thread post that sets the new bitmap on viewBg.
        idle(10);
        assertEquals(30, ((BitmapDrawable) overlay.overlayWindow.viewBg.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void command13AppliesNightShiftTint() {
        connect();
        assertFalse(windows().contains(overlay.tint));
        prefs.edit().putBoolean("ena_night_shift", true).apply();
        command(13);
        assertTrue(windows().contains(overlay.tint));
        prefs.edit().putBoolean("ena_night_shift", false).apply();
        command(13);
        // 1100 ms lets the tint fade out and its window be removed after the setting is turned
        // off.
        idle(1100);
        assertFalse(windows().contains(overlay.tint));
    }

    @Test
    public void wallpaperAndConfigurationBroadcastsReachTheController() throws Exception {
        grantAll();
        connect();
        for (int i = 0; i < 300 && overlay.wallpaper == null; i++) Thread.sleep(100);
        // Clearing the field lets the test see that the broadcast alone starts a new load.
        overlay.wallpaper = null;
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle(10);
        for (int i = 0; i < 300 && overlay.wallpaper == null; i++) Thread.sleep(100);
        assertNotNull(overlay.wallpaper);
        // Width is set to 1 so that only the configuration broadcast can restore the full screen
        // width.
        overlay.windowParams.width = 1;
        app.sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        idle(300);
        assertEquals(ControlSettings.getScreenSize(app)[0], overlay.windowParams.width);
    }
}
