/*
 * Drives the overlay window under Robolectric through the base class's connect, idle and command
 * helpers. Each test checks that a panel tracks system state and acts on taps: the Wi-Fi, airplane
 * and Bluetooth toggles, the flashlight with optional vibration, the media session panels, the
 * music volume bar, and a row of user-chosen controls. Several steps override
 * Build.VERSION.SDK_INT to reach branches for older platforms, so later assertions in the same
 * test run at the overridden level.
 */
package app.window;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.media.*;
import android.media.session.*;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.*;
import android.widget.ImageView;

import com.melreza.iOScontroller.R;
import com.melreza.iOScontroller.service.ServiceScreen;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import app.overlay.OverlayTestBase;

@RunWith(RobolectricTestRunner.class)
public class OverlayWindowTest extends OverlayTestBase {

    /**
     * Reads the fill color of a view whose background must be a GradientDrawable; the cast fails
     * if the background is any other drawable type.
     */
    static int color(View v) {
        return ((GradientDrawable) v.getBackground()).getColor().getDefaultColor();
    }

    /**
     * Returns the resource id the ImageView's current drawable was created from, so icon swaps can
     * be compared against R.drawable ids.
     */
    static int icon(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void connectivityTogglesFollowStateAndTaps() {
        connect();
        OverlayWindow w = overlay.overlayWindow;
        // Wi-Fi and airplane mode are switched on first, and then both broadcasts are sent.
        // idle(10) gives the main looper time to deliver them before any colors are read.
        app.getSystemService(WifiManager.class).setWifiEnabled(true);
        ShadowSettings.setAirplaneMode(true);
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        idle(10);
        assertEquals(OverlayWindow.BLUE, color(w.togglePanel.wifiToggle));
        assertEquals(0xFFFCD04E, color(w.buttonPanel.airplaneButton));
        boolean bt = overlay.bluetoothAdapter.isEnabled();
        // Without BLUETOOTH_CONNECT on this SDK level, the tap leaves the adapter unchanged; once
        // the permission is granted, the next tap flips it.
        w.togglePanel.bluetoothToggle.performClick();
        assertEquals(bt, overlay.bluetoothAdapter.isEnabled());
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_CONNECT");
        w.togglePanel.bluetoothToggle.performClick();
        assertEquals(!bt, overlay.bluetoothAdapter.isEnabled());
        // before Android 12 no grant is needed
        shadowOf(app).denyPermissions("android.permission.BLUETOOTH_CONNECT");
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 30);
        // At SDK 30 the permission is denied, yet the tap flips the adapter again, so it ends
        // where it began.
        w.togglePanel.bluetoothToggle.performClick();
        assertEquals(bt, overlay.bluetoothAdapter.isEnabled());
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        // The overlay is shown again so the Wi-Fi tap has a window to close. After 500 ms the
        // window is gone and the system Wi-Fi panel has been started.
        overlay.showOverlay();
        w.togglePanel.wifiToggle.performClick();
        idle(500);
        assertFalse(windows().contains(w));
        assertEquals(Settings.Panel.ACTION_WIFI, shadowOf(app).getNextStartedActivity().getAction());
        service.onDestroy();
        // After onDestroy, no registered receiver may be the connectivity receiver, so destroying
        // the service must unregister it.
        for (ShadowApplication.Wrapper r : shadowOf(app).getRegisteredReceivers()) assertNotSame(overlay.connectivity, r.broadcastReceiver);
    }

    @Test
    public void flashlightSwitchesTorchAndTapsVibrateWhileEnabled() {
        prefs.edit().putBoolean("ena_vibration", false).apply();
        // With vibration off and no camera registered, the first tap shows the error toast and
        // must not vibrate.
        connect();
        View flash = overlay.overlayWindow.flashButtons;
        flash.performClick();
        assertEquals(app.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        Vibrator vibrator = service.getSystemService(Vibrator.class);
        assertFalse(shadowOf(vibrator).isVibrating());
        prefs.edit().putBoolean("ena_vibration", true).apply();
        CameraManager camera = service.getSystemService(CameraManager.class);
        // Registering camera "0" gives the torch a target. With vibration now on, the tap that
        // lights the torch vibrates for 20 ms and switches the icon to ic_flash_on.
        shadowOf(camera).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        flash.performClick();
        assertTrue(shadowOf(camera).getTorchMode("0"));
        assertEquals(R.drawable.ic_flash_on, icon(overlay.overlayWindow.flashButtons.flashIcon));
        assertEquals(20, shadowOf(vibrator).getMilliseconds());
        flash.performClick();
        assertFalse(shadowOf(camera).getTorchMode("0"));
        // before Android 6 the legacy camera that lit the torch switches it off and is released
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        flash.performClick();
        // The legacy Camera is read from the service's flashlight after the tap that opened it, so
        // the same instance is checked for torch mode, then off mode and release.
        Camera legacy = service.flashlight.camera;
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, legacy.getParameters().getFlashMode());
        flash.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, legacy.getParameters().getFlashMode());
        assertTrue(shadowOf(legacy).isReleased());
    }

    @Test
    public void mediaPanelsFollowTheSession() {
        grantAll();
        MediaController c = new MediaController(app, new MediaSession(app, "t").getSessionToken());
        // The paused position of 5000 ms and the duration of 60000 ms are shown as "0:05 / 1:00".
        // The idle of 1100 ms runs past one second before the text is read.
        shadowOf(c).setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PAUSED, 5000, 1).build());
        shadowOf(c).setPlaybackInfo(PlaybackInfoBuilder.newBuilder().setMaxVolume(10).setCurrentVolume(4).build());
        shadowOf(c).setMetadata(new MediaMetadata.Builder().putString("android.media.metadata.TITLE", "Song")
                .putString("android.media.metadata.ARTIST", "Band").putLong("android.media.metadata.DURATION", 60000).build());
        shadowOf(app.getSystemService(MediaSessionManager.class)).addController(c);
        connect();
        OverlayWindow w = overlay.overlayWindow;
        idle(1100);
        assertEquals("Song", w.compactPanel.titleView.getText().toString());
        assertEquals("Band", w.expandedPanel.artistView.getText().toString());
        assertEquals("0:05 / 1:00", w.expandedPanel.timeView.getText().toString());
        // A PLAYING state switches the play button to the pause icon, and destroying the session
        // resets the artist to the unknown string.
        shadowOf(c).executeOnPlaybackStateChanged(new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 6000, 1).build());
        idle(10);
        assertEquals(R.drawable.ic_pause, icon(w.compactPanel.playButton));
        shadowOf(c).executeOnSessionDestroyed();
        idle(10);
        assertEquals(app.getString(R.string.unknown), w.compactPanel.artistView.getText().toString());
    }

    @Test
    public void volumeBarFollowsAndSetsMusicStream() {
        connect();
        OverlayWindow w = overlay.overlayWindow;
        AudioManager audio = w.audioManager;
        // Stream 3 is AudioManager.STREAM_MUSIC. After the observer fires, the bar shows the
        // volume as an integer percentage of the stream maximum; for example, 6 of 15 gives 40.
        audio.setStreamVolume(3, 6, 0);
        service.volumeObserver.onChange(false);
        assertEquals(6 * 100 / audio.getStreamMaxVolume(3), w.volumeBar.getProgress());
        // The bar is laid out 200 px wide, so a touch at x 200 lands at its right end and sets the
        // stream to its maximum.
        w.volumeBar.layout(0, 0, 200, 20);
        w.volumeBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 5, 0));
        assertEquals(audio.getStreamMaxVolume(3), audio.getStreamVolume(3));
    }

    @Test
    public void chosenControlsTimerNightShiftAndCapture() {
        // Flashlight is absent from the list, so flashButtons stays null. The row follows the list
        // order: night shift at index 1, screenshot at 2 and record at 3.
        prefs.edit().putString("custom_controls", "timer,night_shift,screenshot,record").apply();
        connect();
        OverlayWindow w = overlay.overlayWindow;
        assertNull(w.flashButtons);
        assertSame(w.nightShiftButton, w.controlsRow.getChildAt(1));
        overlay.showOverlay();
        // After 2100 ms the timer reads "0:02": minutes without padding, seconds padded to two
        // digits.
        w.timer.performClick();
        idle(2100);
        assertEquals("0:02", w.timer.getText().toString());

        // A night-shift tap stores ena_night_shift, adds the tint window and sends
        // night_shift_change as the first broadcast of the test.
        w.nightShiftButton.performClick();
        assertTrue(prefs.getBoolean("ena_night_shift", false));
        assertTrue(windows().contains(overlay.tint));
        assertEquals("com.melreza.iOScontroller.night_shift_change", shadowOf(app).getBroadcastIntents().get(0).getAction());

        w.controlsRow.getChildAt(2).performClick();
        // Screenshot starts ServiceScreen with data_pkg 1 and data_id_notification false. Record
        // starts it with data_pkg 2 and sets the timer running.
        Intent shot = shadowOf(app).getNextStartedService();
        assertEquals(ServiceScreen.class.getName(), shot.getComponent().getClassName());
        assertEquals(1, shot.getIntExtra("data_pkg", 0));
        assertFalse(shot.getBooleanExtra("data_id_notification", true));
        w.controlsRow.getChildAt(3).performClick();
        assertEquals(2, shadowOf(app).getNextStartedService().getIntExtra("data_pkg", 0));
        assertTrue(w.timer.running);
        // Command 15 (consent refused, recording ended): the timer stops and the next tap records again
        command(15);
        assertFalse(w.timer.running);
        // After command 15 the record tap sends data_pkg 2 again, and the tap after that sends 3.
        w.controlsRow.getChildAt(3).performClick();
        assertEquals(2, shadowOf(app).getNextStartedService().getIntExtra("data_pkg", 0));
        w.controlsRow.getChildAt(3).performClick();
        assertEquals(3, shadowOf(app).getNextStartedService().getIntExtra("data_pkg", 0));

        prefs.edit().putString("custom_controls", "flashlight").apply();
        // Command 14 rebuilds the row from the new custom_controls value, leaving the flashlight
        // buttons as its only child.
        command(14);
        assertEquals(1, w.controlsRow.getChildCount());
        assertSame(w.flashButtons, w.controlsRow.getChildAt(0));
    }
}
