/*
 * Defines the fixed list of actions that gesture settings refer to by position, and how each one
 * runs. An Action does one of three things, in this order of precedence: launch the launcher app
 * matching its package patterns, perform an accessibility global action, or show the control
 * center overlay. Callers read titles and icons for display and call run with the overlay
 * controller, whose service starts activities and performs global actions. Because settings store
 * an index, the list order is part of the stored data.
 */
package actions;

import android.accessibilityservice.AccessibilityService;
import android.content.ComponentName;
import android.content.Intent;

import com.melreza.iOScontroller.R;

import app.device.LauncherAppFinder;
import app.model.AppInfo;
import app.overlay.OverlayController;

import java.util.Arrays;
import java.util.List;

/**
 * The actions a handle gesture can run. The index in getActions() is what single_tap, double_tap
 * and long_press store; 0 (unset) opens the control center.
 */
public final class ActionRegistry {

    /**
     * title and icon are resource ids from R.string and R.drawable, not text or bitmaps.
     */
    public static final class Action {
        public final int title;
        public final int icon;
        // A global action of the accessibility service, or -1
        private final int global;
        // Package name patterns of the system app to open, or null
        private final String[] apps;

        /**
         * Passing no patterns leaves apps null, so run falls through to the global action or, with
         * global -1, to the overlay.
         */
        Action(int title, int icon, int global, String... apps) {
            this.title = title;
            this.icon = icon;
            this.global = global;
            this.apps = apps.length == 0 ? null : apps;
        }

        /**
         * Patterns win over global, so an entry with both would never run its global action.
         */
        public void run(OverlayController overlay) {
            if (apps != null) {
                // If the lookup gives null, nothing happens: run ends without falling back to the
                // global action or the overlay.
                AppInfo app = LauncherAppFinder.findLauncherApp(overlay.service, apps);
                if (app != null) {
                    // NEW_TASK is needed because the activity is started from a service rather
                    // than from an activity.
                    overlay.service.startActivity(new Intent(Intent.ACTION_MAIN)
                            .setComponent(new ComponentName(app.pkg, app.name))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            } else if (global >= 0) {
                overlay.service.performGlobalAction(global);
            } else {
                // Reached only by the entry with global -1 and no patterns, index 0, which is also
                // what an unset setting means.
                overlay.showOverlay();
            }
        }
    }

    /**
     * Positions are the stored values: 0 control center, 1 back, 2 home, 3 recents, 4
     * notifications, 5 quick settings, 6 lock screen, 7 power dialog, 8 screenshot, 9 camera, 10
     * calculator. Inserting or reordering entries changes what saved settings run.
     */
    private static final List<Action> ACTIONS = Arrays.asList(
            new Action(R.string.action_control_center, R.drawable.ic_control_center, -1),
            new Action(R.string.action_back, R.drawable.ic_action_back, AccessibilityService.GLOBAL_ACTION_BACK),
            new Action(R.string.action_home, R.drawable.ic_action_home, AccessibilityService.GLOBAL_ACTION_HOME),
            new Action(R.string.action_recents, R.drawable.ic_action_recents, AccessibilityService.GLOBAL_ACTION_RECENTS),
            new Action(R.string.action_notifications, R.drawable.ic_per_notification, AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS),
            new Action(R.string.action_quick_settings, R.drawable.ic_action_quick_settings, AccessibilityService.GLOBAL_ACTION_QUICK_SETTINGS),
            new Action(R.string.action_lock_screen, R.drawable.ic_action_lock, AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN),
            new Action(R.string.action_power_dialog, R.drawable.ic_action_power, AccessibilityService.GLOBAL_ACTION_POWER_DIALOG),
            new Action(R.string.action_screenshot, R.drawable.ic_camera_while, AccessibilityService.GLOBAL_ACTION_TAKE_SCREENSHOT),
            new Action(R.string.action_camera, R.drawable.ic_per_camera_store, -1, "camera"),
            new Action(R.string.action_calculator, R.drawable.ic_action_calculator, -1, "calculator"));

    /**
     * Returns the shared list itself; Arrays.asList makes it fixed-size, so add and remove throw.
     */
    public static List<Action> getActions() {
        return ACTIONS;
    }
}
