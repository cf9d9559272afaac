/*
 * Tests MainActivity's general settings rows. Resize, colour and orientation open
 * ActivityLocation, and touch opens ActivityTouch, but only after a gate: the permissions,
 * overlay, accessibility and notification-listener grants must be in place, and the control center
 * must be enabled. When AdManager holds a loaded interstitial, the ad is shown first and its
 * dismissal opens the screen; premium users skip the ad. The blur switch test checks the stored
 * flag and the command sent to ServiceControl. reset() clears the static premium flag and the ad
 * singleton after every test.
 */
package controlcenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.melreza.iOScontroller.MainActivity;
import com.melreza.iOScontroller.R;
import com.melreza.iOScontroller.custom.ActionButton;
import com.melreza.iOScontroller.location.ActivityLocation;
import com.melreza.iOScontroller.service.*;
import com.melreza.iOScontroller.touch.ActivityTouch;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.time.Duration;

import app.ads.AdManager;
import app.premium.PremiumUtil;

/** The general rows of the settings screen and the ad gate before the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class ControlCenterRowsTest {
    MainActivity activity;

    /**
     * When granted is true, this grants four runtime permissions and overlay drawing. It also
     * registers ServiceControl and NotificationService as enabled in secure settings, then stores
     * the enabled flag before building the activity.
     */
    public static MainActivity start(boolean granted, boolean enabled) {
        Application app = RuntimeEnvironment.getApplication();
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.CAMERA, Manifest.permission.WRITE_SETTINGS);
            ShadowSettings.setCanDrawOverlays(true);
            Settings.Secure.putString(app.getContentResolver(), "enabled_accessibility_services",
                    new ComponentName(app, ServiceControl.class).flattenToString());
            Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                    new ComponentName(app, NotificationService.class).flattenToString());
        }
        app.getSharedPreferences("sharedpreferences", 0).edit().putBoolean("ena_control_center", enabled).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Clicks the row with this id and returns the class name of the started activity, or null if
     * none started; this consumes that start.
     */
    String click(int row) {
        activity.screen.findViewById(row).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    @After
    public void reset() {
        PremiumUtil.setPremiumForTest(false);
        // Clearing the singleton keeps a loaded ad from carrying into the next test.
        AdManager.instance = null;
    }

    @Test
    public void sizeColourAndOrientationRowsOpenTheLocationScreen() {
        activity = start(true, true);
        for (int row : new int[]{R.string.resize, R.string.color, R.string.orientation}) {
            assertEquals(ActivityLocation.class.getName(), click(row));
            // flowState is 1 after each location row and 2 after the touch row.
            assertEquals(1, activity.flowState);
        }
    }

    @Test
    public void touchRowOpensTheTouchScreen() {
        activity = start(true, true);
        assertEquals(ActivityTouch.class.getName(), click(R.string.touch));
        assertEquals(2, activity.flowState);
    }

    @Test
    public void gateStopsWithoutPermissionsAndAsksToEnableTheControlCenter() {
        activity = start(false, true);
        // Missing permissions block the row silently. With permissions but the control center
        // disabled, the row is blocked with a toast.
        assertNull(click(R.string.resize));
        assertNull(ShadowToast.getLatestToast());
        activity = start(true, false);
        assertNull(click(R.string.resize));
        assertEquals(activity.getString(R.string.please_ena_control), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Keeps the content callback so the test can dismiss the ad, and counts how often show() is
     * called.
     */
    static final class FakeAd extends InterstitialAd {
        FullScreenContentCallback callback;
        int shown;
        @Override public void setFullScreenContentCallback(FullScreenContentCallback c) { callback = c; }
        @Override public void show(android.app.Activity a) { shown++; }
    }

    FakeAd loadAd() {
        FakeAd ad = new FakeAd();
        // Installs a new AdManager singleton holding this ad as its loaded interstitial.
        AdManager.instance = new AdManager();
        AdManager.instance.interstitialAd = ad;
        return ad;
    }

    @Test
    public void aLoadedAdIsShownFirstAndItsCloseOpensTheScreenButPremiumSkipsIt() {
        activity = start(true, true);
        FakeAd ad = loadAd();
        // With an ad loaded, the click shows the ad and starts nothing until the ad is dismissed.
        assertNull(click(R.string.resize));
        assertEquals(1, ad.shown);
        ad.callback.onAdDismissedFullScreenContent();
        assertEquals(ActivityLocation.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // With premium, the same click opens the screen directly and never shows the ad.
        PremiumUtil.setPremiumForTest(true);
        ad = loadAd();
        assertEquals(ActivityLocation.class.getName(), click(R.string.resize));
        assertEquals(0, ad.shown);
    }

    @Test
    public void blurSwitchStoresTheFlagAndReloadsTheBackground() {
        activity = start(true, true);
        ((ActionButton) activity.screen.findViewById(R.string.enable_blur)).viewSwitch.performClick();
        // Idling one second runs the delayed work the switch schedules. The flag, which defaults
        // to true, is then stored as false, and ServiceControl receives command 16.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(activity.getSharedPreferences("sharedpreferences", 0).getBoolean("ena_blur", true));
        Intent sent = shadowOf(activity).getNextStartedService();
        assertEquals(ServiceControl.class.getName(), sent.getComponent().getClassName());
        assertEquals(16, sent.getIntExtra("data_id_notification", -1));
    }
}
