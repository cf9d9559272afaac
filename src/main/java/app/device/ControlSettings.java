package app.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.view.WindowManager;

/**
 * Control center settings in "sharedpreferences", and the screen sizes the layouts use.
 */
public final class ControlSettings {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE);
    }

    public static boolean isControlCenterEnabled(Context context) {
        return prefs(context).getBoolean("ena_control_center", false);
    }

    /** The overlay may be shown: the control center is enabled and drawing over apps is granted. */
    public static boolean hasOverlayPermission(Context context) {
        return isControlCenterEnabled(context) && PermissionChecks.canDrawOverlays(context);
    }

    public static boolean isVibrationEnabled(Context context) {
        return prefs(context).getBoolean("ena_vibration", true);
    }

    public static boolean isNightShiftOn(Context context) {
        return prefs(context).getBoolean("ena_night_shift", false);
    }

    public static void setNightShiftOn(Context context, boolean on) {
        prefs(context).edit().putBoolean("ena_night_shift", on).apply();
    }

    public static boolean isNightShiftSecondaryOn(Context context) {
        return prefs(context).getBoolean("ena_night_shift_secondary", false);
    }

    public static void setNightShiftSecondaryOn(Context context, boolean on) {
        prefs(context).edit().putBoolean("ena_night_shift_secondary", on).apply();
    }

    /** Background mode of the overlay: 1 system wallpaper, 3 gallery image. */
    public static int backgroundMode(Context context) {
        return prefs(context).getInt("wallpaper_ct", 1);
    }

    /** Three stored window offsets; index 2 is the settings view's y in its window. */
    public static int[] getWindowOffsets(Context context) {
        SharedPreferences p = prefs(context);
        return new int[]{p.getInt("window_offset_0", 0), p.getInt("window_offset_1", 0), p.getInt("window_offset_2", 0)};
    }

    public static void saveWindowOffsets(int[] offsets, Context context) {
        prefs(context).edit().putInt("window_offset_0", offsets[0]).putInt("window_offset_1", offsets[1])
                .putInt("window_offset_2", offsets[2]).apply();
    }

    /** Handle size {width, height}; unset, each sits mid-way in the range its slider covers. */
    public static int[] getNotificationSize(Context context) {
        int w = context.getResources().getDisplayMetrics().widthPixels;
        SharedPreferences p = prefs(context);
        return new int[]{p.getInt("width_notification", w / 25 + w * 45 / 200),
                p.getInt("height_notification", w / 25 + w * 6 / 200)};
    }

    public static void setNotificationSize(Context context, int[] size) {
        prefs(context).edit().putInt("width_notification", size[0]).putInt("height_notification", size[1]).apply();
    }

    /** Full screen size {short side, long side}, the same in either orientation. */
    public static int[] getScreenSize(Context context) {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(size);
        return new int[]{Math.min(size.x, size.y), Math.max(size.x, size.y)};
    }

    /** Full screen size {long side, short side}. */
    public static int[] getDisplaySize(Context context) {
        int[] size = getScreenSize(context);
        return new int[]{size[1], size[0]};
    }
}
