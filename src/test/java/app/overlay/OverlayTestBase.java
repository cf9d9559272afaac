/*
 * Shared setup for the overlay tests. Before each test it allows overlay windows and turns the
 * control center on in the same preferences file the app reads. connect must be called before
 * command, touch or windows, since they use the service and overlay it assigns. The helpers send
 * start commands, touch the handle view and advance the main looper by a given time.
 */
package app.overlay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.melreza.iOScontroller.service.NotificationService;
import com.melreza.iOScontroller.service.ServiceControl;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** ServiceControl started and connected as Android does, control center on, overlays allowed. */
public abstract class OverlayTestBase {
    public Application app;
    public SharedPreferences prefs;
    public ServiceControl service;
    public OverlayController overlay;

    @Before
    public void enable() {
        app = RuntimeEnvironment.getApplication();
        // Without overlay permission the controller would have no windows to add.
        ShadowSettings.setCanDrawOverlays(true);
        prefs = app.getSharedPreferences("sharedpreferences", 0);
        prefs.edit().putBoolean("ena_control_center", true).apply();
    }

    public void grantAll() {
        // Grants runtime permissions and also lists the accessibility and notification services in
        // secure settings, so checks that read those lists see them enabled.
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.BLUETOOTH_CONNECT",
                "android.permission.CAMERA", "android.permission.WRITE_SETTINGS");
        Settings.Secure.putString(app.getContentResolver(), "enabled_accessibility_services",
                new ComponentName(app, ServiceControl.class).flattenToString());
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationService.class).flattenToString());
    }

    public void connect() {
        // Robolectric builds the service; onServiceConnected is then called directly, as the
        // system would once the accessibility service is bound.
        service = Robolectric.setupService(ServiceControl.class);
        service.onServiceConnected();
        // overlay is read only after connection, when the service has built it.
        overlay = service.overlay;
    }

    public List<View> windows() {
        // The shadow window manager lists every view added as a window, so membership shows
        // whether a window is on screen.
        return ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    public void command(int code) {
        // Each command travels as the data_id_notification extra of a start intent with start id
        // 1.
        service.onStartCommand(new Intent().putExtra("data_id_notification", code), 0, 1);
    }

    public void touch(int action, float x, float y) {
        // Events use the current uptime as event time, so holds measured with idle are seen as
        // elapsed time.
        overlay.handleView.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    public void idle(int ms) {
        // Moves the main looper clock forward and runs everything due in that span.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }
}
