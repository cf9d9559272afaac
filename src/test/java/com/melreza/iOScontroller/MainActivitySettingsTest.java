/*
 * Checks MainActivity's permission rows and its enable switch against grants set directly through
 * Robolectric's shadows. A helper grants the first n steps in a fixed order, and the row list
 * follows the same order. Each test resumes the activity, clicks, or feeds back results so the
 * screen re-reads the grants; rows and sections are then checked by alpha, visibility, and the
 * activities or services started. The sharedpreferences file carries the enabled flag, the policy
 * answer and the night-shift state between the screens and the checks.
 */
package com.melreza.iOScontroller;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;

import com.karumi.dexter.DexterActivity;
import com.melreza.iOScontroller.custom.ActionButton;
import com.melreza.iOScontroller.service.NotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import app.device.ControlSettings;
import controlcenter.ControlCenterView;

@RunWith(RobolectricTestRunner.class)
public class MainActivitySettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Values that ActivityPolicy and MainActivity write to this file are read back here.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("sharedpreferences", 0);

    /** Grants the first n of: runtime, notification access, overlay, write settings, accessibility. */
    private void grant(int n) {
        String pkg = app.getPackageName();
        // Runtime permissions, notification access and accessibility are only ever added, so a
        // lower n never takes them back; overlay and write-settings are set both ways on every
        // call.
        if (n > 0) shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.CAMERA);
        if (n > 1) Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                pkg + "/" + NotificationService.class.getName());
        ShadowSettings.setCanDrawOverlays(n > 2);
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), pkg, n > 3 ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
        // The accessibility list holds another service before this one, separated by a colon, so
        // detection must search the list rather than match the whole value.
        if (n > 4) Settings.Secure.putString(app.getContentResolver(), "enabled_accessibility_services",
                "other.app/.Svc:" + pkg + "/.service.ServiceControl");
    }

    private static ActionButton[] rows(ControlCenterView s) {
        // The rows follow grant's order, so rows(s)[n] is the row for the first grant still
        // missing after grant(n).
        return new ActionButton[]{s.secondaryButton, s.notificationButton, s.overlayButton, s.writeSettingsButton, s.primaryButton};
    }

    @Test
    public void permissionSectionHighlightsFirstMissingGrantUntilAllHold() {
        grant(0);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        ControlCenterView s = a.screen;
        // dimmed rows and the dimmed sections ignore taps
        s.notificationButton.performClick();
        s.generalSection.getChildAt(4).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        for (int n = 0; n <= 5; n++) {
            grant(n);
            // Pausing and resuming makes the screen re-read the grants, and exactly row n is at
            // full alpha. For example, after grant(2) only the overlay row is lit. At n 5 no row
            // is lit, the container is gone and the sections reach full alpha.
            c.pause().resume();
            for (int i = 0; i < 5; i++) assertEquals("grants " + n + " row " + i, i == n ? 1f : 0.5f, rows(s)[i].getAlpha(), 0);
            assertEquals(n == 5 ? View.GONE : View.VISIBLE, s.container.getVisibility());
            for (View v : new View[]{s.generalSection, s.toolsSection, s.aboutSection})
                assertEquals(n == 5 ? 1f : 0.5f, v.getAlpha(), 0);
        }
    }

    @Test
    public void runtimeRowAsksForTheApiLevelSetAndDenialShowsError() {
        grant(0);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.screen.secondaryButton.performClick();
        Intent dexter = shadowOf(a).getNextStartedActivity();
        ActivityController<DexterActivity> dc = Robolectric.buildActivity(DexterActivity.class, dexter).setup();
        DexterActivity d = dc.get();
        // The Dexter request must ask for exactly these three permissions, in any order.
        String[] asked = shadowOf(d).getLastRequestedPermission().requestedPermissions;
        assertEquals(new HashSet<>(Arrays.asList(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.CAMERA)), new HashSet<>(Arrays.asList(asked)));
        // -1 is PackageManager.PERMISSION_DENIED for each of the three. Idling the main looper
        // before reading the toast lets a posted callback run.
        d.onRequestPermissionsResult(shadowOf(d).getLastRequestedPermission().requestCode, asked, new int[]{-1, -1, -1});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.per_error), ShadowToast.getTextOfLatestToast());
        dc.destroy(); // as Android does, so Dexter takes the next request
    }

    @Test
    public void settingsRowsOpenTheirScreensAndReturnRefreshes() {
        grant(1);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[] actions = {"android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Settings.ACTION_MANAGE_WRITE_SETTINGS};
        // Rows 1 to 3 open their settings actions, and only the overlay and write-settings intents
        // carry a package: uri. The next step is granted before the cancelled result arrives, so
        // even a cancelled result must make the screen refresh and light the following row.
        for (int i = 0; i < 3; i++) {
            rows(a.screen)[i + 1].performClick();
            Intent started = shadowOf(a).getNextStartedActivity();
            assertEquals(actions[i], started.getAction());
            if (i > 0) assertEquals("package:" + a.getPackageName(), started.getDataString());
            grant(i + 2);
            shadowOf(a).receiveResult(started, Activity.RESULT_CANCELED, null);
            assertEquals(1f, rows(a.screen)[i + 2].getAlpha(), 0);
        }
    }

    @Test
    public void accessibilityRowShowsPolicyFirst() {
        grant(4);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.screen.primaryButton.performClick();
        Intent policy = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityPolicy.class.getName(), policy.getComponent().getClassName());

        // Backing out finishes without RESULT_OK and leaves apply_policy false; the agree button
        // stores it and returns RESULT_OK.
        ActivityPolicy back = Robolectric.buildActivity(ActivityPolicy.class, policy).setup().get();
        back.onBackPressed();
        assertTrue(back.isFinishing());
        assertNotEquals(Activity.RESULT_OK, shadowOf(back).getResultCode());
        assertFalse(prefs.getBoolean("apply_policy", false));

        ActivityPolicy accept = Robolectric.buildActivity(ActivityPolicy.class, policy).setup().get();
        accept.agreeButton.performClick();
        assertTrue(accept.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(accept).getResultCode());
        assertTrue(prefs.getBoolean("apply_policy", false));

        // An OK result from the policy leads on to the system accessibility settings.
        shadowOf(a).receiveResult(policy, Activity.RESULT_OK, null);
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
    }

    private static void toggle(ActionButton b) {
        b.viewSwitch.performClick();
        // Idling for 500 ms lets work the tap posts with a delay up to that length run before
        // state is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void enableSwitchNeedsEveryGrant() {
        prefs.edit().putBoolean("ena_control_center", true).apply();
        // With everything but accessibility granted, the switch can still turn the stored flag
        // off. Turning it back on is refused: the switch snaps back unchecked and no service is
        // started.
        grant(4);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActionButton sw = (ActionButton) a.screen.generalSection.getChildAt(0);
        toggle(sw);
        assertFalse(prefs.getBoolean("ena_control_center", true));
        toggle(sw);
        assertFalse(sw.viewSwitch.checked);
        assertFalse(prefs.getBoolean("ena_control_center", true));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void enableSwitchStoresStateAndTellsService() {
        grant(5);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // After this layout pass, enabling must save the screen's top offset, which has to be
        // positive with this padding.
        a.screen.overlayLayout.setPadding(0, 60, 0, 0); // a status bar above the content
        shadowOf(Looper.getMainLooper()).idle();
        ActionButton sw = (ActionButton) a.screen.generalSection.getChildAt(0);
        toggle(sw);
        assertTrue(prefs.getBoolean("ena_control_center", false));
        assertEquals(11, shadowOf(app).getNextStartedService().getIntExtra("data_id_notification", -1));
        assertEquals(a.screen.windowOffsets[2], ControlSettings.getWindowOffsets(app)[2]);
        assertTrue(ControlSettings.getWindowOffsets(app)[2] > 0);

        // Turning the control center off also clears both night-shift flags and unchecks their
        // switches. syncNightShiftSwitches first makes the switches show the flags set here, so
        // the uncheck can be seen. Both directions send command 11.
        ControlSettings.setNightShiftOn(app, true);
        ControlSettings.setNightShiftSecondaryOn(app, true);
        a.screen.syncNightShiftSwitches();
        toggle(sw);
        assertFalse(prefs.getBoolean("ena_control_center", true));
        assertEquals(11, shadowOf(app).getNextStartedService().getIntExtra("data_id_notification", -1));
        assertFalse(ControlSettings.isNightShiftOn(app) || ControlSettings.isNightShiftSecondaryOn(app));
        assertFalse(a.screen.nightShiftPanel.nightShiftSwitch.viewSwitch.checked);
        assertFalse(a.screen.nightShiftPanel.secondarySwitch.viewSwitch.checked);
    }
}
