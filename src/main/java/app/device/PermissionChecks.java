package app.device;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.melreza.iOScontroller.service.NotificationService;
import com.melreza.iOScontroller.service.ServiceControl;

/**
 * Grants the control center needs, read from the system each time.
 */
public final class PermissionChecks {

    public static boolean canDrawOverlays(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static boolean canWriteSettings(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context);
    }

    public static boolean isAccessibilityEnabled(Context context) {
        return namesComponent(context, "enabled_accessibility_services", ServiceControl.class);
    }

    public static boolean isNotificationListenerEnabled(Context context) {
        return namesComponent(context, "enabled_notification_listeners", NotificationService.class);
    }

    /** Storage is scoped from Android 10 on; before it the write permission is asked for too. */
    public static boolean usesScopedStorage(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /** The runtime grant every API level needs besides its own set: storage writes before scoped storage. */
    public static boolean hasCorePermissions(Context context) {
        return usesScopedStorage(context) || granted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Every grant the settings screen asks for, so the overlay may work. */
    public static boolean isAllowed(Context context) {
        boolean runtime = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? granted(context, Manifest.permission.READ_MEDIA_IMAGES) && granted(context, Manifest.permission.BLUETOOTH_CONNECT)
                : granted(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                        && (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || granted(context, Manifest.permission.BLUETOOTH_CONNECT));
        return runtime && hasCorePermissions(context) && granted(context, Manifest.permission.CAMERA)
                && canDrawOverlays(context) && canWriteSettings(context)
                && isAccessibilityEnabled(context) && isNotificationListenerEnabled(context);
    }

    private static boolean granted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** True when the colon-separated Settings.Secure list names this app's component. */
    private static boolean namesComponent(Context context, String key, Class<?> cls) {
        String enabled = Settings.Secure.getString(context.getContentResolver(), key);
        if (enabled == null) return false;
        ComponentName own = new ComponentName(context, cls);
        for (String name : enabled.split(":")) {
            if (own.equals(ComponentName.unflattenFromString(name))) return true;
        }
        return false;
    }
}
