package app.indicators;

/** Taps on the panel's Wi-Fi and Bluetooth toggles. */
public interface RadioToggleListener {
    void toggleWifi();

    void toggleBluetooth();
}
