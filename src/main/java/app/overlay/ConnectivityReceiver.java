/*
 * Pushes system connectivity broadcasts into the overlay's controls through the shared
 * OverlayController. Hotspot, Wi-Fi, Bluetooth and airplane-mode changes each update their
 * matching panel views. Intents with no action, or with an action outside the switch, are ignored.
 */
package app.overlay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import app.indicators.ColorIndicators;

public final class ConnectivityReceiver extends BroadcastReceiver {

    public final OverlayController overlay;

    public ConnectivityReceiver(OverlayController overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) return;
        switch (action) {
            case "android.net.wifi.WIFI_AP_STATE_CHANGED":
                // A missing extra reads as 0, which fails the modulo test below and shows the
                // hotspot as off; a value of 13 gives 13 % 10 = 3 and shows it on.
                int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                // hotspot is on when the state ends in 3
                overlay.overlayWindow.togglePanel.hotspotToggle.setState(Color.parseColor("#3478f6"), 3 == state % 10);
                break;
            case WifiManager.WIFI_STATE_CHANGED_ACTION:
                overlay.overlayWindow.showWifiState(overlay.wifiManager);
                break;
            case android.bluetooth.BluetoothAdapter.ACTION_STATE_CHANGED:
                overlay.overlayWindow.showBluetooth(overlay.bluetoothAdapter);
                break;
            case Intent.ACTION_AIRPLANE_MODE_CHANGED:
                boolean airplaneOn = false;
                // If the setting is missing, the exception is swallowed and airplaneOn stays
                // false, so both views show off.
                try {
                    if (Settings.System.getInt(overlay.service.getContentResolver(), "airplane_mode_on") == 1) {
                        airplaneOn = true;
                    }
                } catch (Settings.SettingNotFoundException e) {
                    // ignore
                }
                // The button and the toggle get the same colour and state, so the two airplane
                // controls always agree.
                ColorIndicators.applyState(overlay.overlayWindow.buttonPanel.airplaneButton, airplaneOn, Color.parseColor("#FCD04E"));
                overlay.overlayWindow.togglePanel.airplaneToggle.setState(Color.parseColor("#FCD04E"), airplaneOn);
                break;
        }
    }
}
