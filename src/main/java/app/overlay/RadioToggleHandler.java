/*
 * Carries out the overlay's Wi-Fi and Bluetooth toggle taps. The path taken depends on the Android
 * version and, for Bluetooth, on a runtime permission.
 */
package app.overlay;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.melreza.iOScontroller.service.ServiceControl;

import app.indicators.RadioToggleListener;

public final class RadioToggleHandler implements RadioToggleListener {

    public final OverlayController overlay;
    public final ServiceControl service;

    public RadioToggleHandler(OverlayController overlay, ServiceControl service) {
        this.overlay = overlay;
        this.service = service;
    }

    @Override
    public void toggleWifi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Android 10 (Q), Wi-Fi is not flipped here: pending action 3 is stored on the
            // controller before the overlay is cancelled, so the request is recorded before the
            // overlay closes.
            overlay.pendingAction = 3;
            overlay.touchHandler.onCancel();
        } else {
            // On older versions a new thread reads the current Wi-Fi state and sets its inverse;
            // any exception from that call is dropped.
            new Thread(() -> {
                try {
                    overlay.wifiManager.setWifiEnabled(!overlay.wifiManager.isWifiEnabled());
                } catch (Exception e) {
                    // ignore
                }
            }).start();
        }
    }

    @Override
    public void toggleBluetooth() {
        // From Android 12, without BLUETOOTH_CONNECT granted, the tap does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ContextCompat.checkSelfPermission(service, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
            // This inverts the adapter's current state. Both enable and disable are requests, and
            // the adapter reports the outcome later through its state-change broadcast.
            if (overlay.bluetoothAdapter.isEnabled()) overlay.bluetoothAdapter.disable();
            else overlay.bluetoothAdapter.enable();
        }
    }
}
