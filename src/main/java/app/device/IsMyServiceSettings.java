package app.device;

import android.content.Context;

/**
 * Whether the service gives haptic feedback when a gesture opens the control center.
 */
public final class IsMyServiceSettings {
    public static boolean isVibrationEnabled(Context context) {
        return ControlSettings.isVibrationEnabled(context);
    }
}
