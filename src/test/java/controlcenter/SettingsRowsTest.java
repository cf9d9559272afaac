/*
 * Robolectric tests that drive the settings rows of the main screen. Each test starts MainActivity
 * through ControlCenterRowsTest.start, finds a row by its title with row, and clicks it. It then
 * runs delayed main-looper work with idle and checks what follows: a dialog, a toast, a started
 * intent, a ControlSettings flag or the night shift panel. The helpers read the latest toast and
 * pop the next started activity from the application shadow, so each started intent is checked
 * once.
 */
package controlcenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.karumi.dexter.DexterActivity;
import com.melreza.iOScontroller.MainActivity;
import com.melreza.iOScontroller.R;
import com.melreza.iOScontroller.custom.ActionButton;
import com.melreza.iOScontroller.custom.NightShiftSettingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.device.ControlSettings;
import app.dialogs.CancellableTask;

@RunWith(RobolectricTestRunner.class)
public class SettingsRowsTest {
    final Application app = RuntimeEnvironment.getApplication();

    MainActivity start() {
        return ControlCenterRowsTest.start(true, true);
    }

    /**
     * Depth-first search that returns the first ActionButton whose title text equals the given
     * string resource. It returns null when no row matches, which the location test relies on to
     * show that a row is gone.
     */
    static ActionButton row(View v, int title) {
        if (v instanceof ActionButton && ((ActionButton) v).title.getText().toString().equals(v.getContext().getString(title)))
            return (ActionButton) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ActionButton b = row(((ViewGroup) v).getChildAt(i), title);
            if (b != null) return b;
        }
        return null;
    }

    /**
     * Advances the paused main looper by 400 ms, so that tasks posted with delays up to that time
     * run before the assertions.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Pops the intent from the application's queue of started activities, so consecutive calls
     * return successive starts, or null when none is left.
     */
    Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void locationRowAsksDexterForLocation() {
        row(start().screen, R.string.location).performClick();
        CancellableTask dialog = (CancellableTask) ShadowDialog.getLatestDialog();
        // Confirming the dialog starts the permission request activity rather than asking the
        // system directly.
        dialog.okButton.performClick();
        Intent request = started();
        assertEquals(DexterActivity.class.getName(), request.getComponent().getClassName());
        dialog.okButton.performClick(); // a request while one is open is Dexter's error
        assertEquals(app.getString(R.string.per_error), toast());
        // Both location permissions are granted before the recorded request activity is built from
        // its intent. It then reports success, shown as the done toast, and a freshly started
        // screen no longer has the location row.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Robolectric.buildActivity(DexterActivity.class, request).setup();
        idle();
        assertEquals(app.getString(R.string.done), toast());
        assertNull(row(start().screen, R.string.location));
    }

    @Test
    public void nightShiftPanel() {
        MainActivity activity = start();
        NightShiftSettingView panel = activity.screen.nightShiftPanel;
        row(activity.screen, R.string.night_shift).performClick();
        idle();
        // Opening attaches the shared panel to the overlay layout, and within the idle time its
        // background fades to full opacity.
        assertSame(activity.screen.overlayLayout, panel.getParent());
        assertEquals(1f, panel.backgroundView.getAlpha(), 0f);
        panel.nightShiftSwitch.viewSwitch.performClick();
        panel.secondarySwitch.viewSwitch.performClick();
        idle();
        assertTrue(ControlSettings.isNightShiftOn(app) && ControlSettings.isNightShiftSecondaryOn(app));
        // Turning the switches on also starts a service whose intent carries notification id 13.
        assertEquals(13, shadowOf(app).getNextStartedService().getIntExtra("data_id_notification", -1));
        ControlSettings.setNightShiftOn(app, false); // changed by the overlay panel
        // The broadcast is limited to the app's own package. On it, the panel re-reads both stored
        // flags: the main switch follows the new false value and the secondary switch keeps true.
        app.sendBroadcast(new Intent("com.melreza.iOScontroller.night_shift_change").setPackage(app.getPackageName()));
        idle();
        assertFalse(panel.nightShiftSwitch.viewSwitch.checked);
        assertTrue(panel.secondarySwitch.viewSwitch.checked);
        // A click on the background detaches the panel again.
        panel.backgroundView.performClick();
        idle();
        assertNull(panel.getParent());
        row(activity.screen, R.string.night_shift).performClick();
        activity.onBackPressed(); // closes the panel, not the screen
        idle();
        assertNull(panel.getParent());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void vibrationSwitchStoresFlag() {
        MainActivity activity = start();
        // Vibration is on by default, and one click on the row's switch stores it as off.
        assertTrue(ControlSettings.isVibrationEnabled(app));
        row(activity.screen, R.string.vibration).viewSwitch.performClick();
        idle();
        assertFalse(ControlSettings.isVibrationEnabled(app));
    }

    @Test
    public void otherAppsAndPolicyOpenLinks() {
        MainActivity activity = start();
        ActionButton other = row(activity.screen, R.string.download_other_app), policy = row(activity.screen, R.string.policy);
        other.performClick();
        assertEquals("market", started().getScheme());
        policy.performClick();
        assertEquals("https", started().getScheme());
        // Until now any intent counted as started. From here, startActivity fails when no activity
        // resolves the intent, and the screen answers with the no_browser toast.
        shadowOf(app).checkActivities(true);
        policy.performClick();
        assertEquals(app.getString(R.string.no_browser), toast());
        // The toast is cleared so that the next assertion cannot pass on the policy row's earlier
        // toast.
        ShadowToast.reset();
        other.performClick(); // no store app, no browser
        assertEquals(app.getString(R.string.no_browser), toast());
    }

    @Test
    public void rateRowAndBackKey() {
        MainActivity activity = start();
        activity.onBackPressed();
        CancellableTask dialog = (CancellableTask) ShadowDialog.getLatestDialog();
        dialog.cancelButton.performClick(); // exit
        assertTrue(activity.isFinishing());
        activity = start();
        row(activity.screen, R.string.rate_star).performClick();
        dialog = (CancellableTask) ShadowDialog.getLatestDialog();
        // The rate dialog's cancel button reads "later"; its OK button stores is_rate_app and
        // opens the store page for this package.
        assertEquals(app.getString(R.string.later), dialog.cancelButton.getText().toString());
        dialog.okButton.performClick();
        assertTrue(app.getSharedPreferences("sharedpreferences", 0).getBoolean("is_rate_app", false));
        assertEquals("market://details?id=" + app.getPackageName(), started().getDataString());
        // Once the app is rated, back finishes the activity at once: no new dialog is shown, so
        // the latest dialog is still the rate dialog.
        activity.onBackPressed();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(activity.isFinishing());
    }
}
