/*
 * Stores the vibration switch state in the preferences file "sharedpreferences" under
 * "ena_vibration" each time the switch changes.
 */
package app.controls;

import com.melreza.iOScontroller.custom.ActionButton;

import controlcenter.ControlCenterView;

/**
 * Vibration switch of the tools section: stores the flag ControlSettings.isVibrationEnabled reads.
 */
public final class PolicySwitchListener implements ActionButton.StatusListener {
    public final ControlCenterView controlCenter;

    public PolicySwitchListener(ControlCenterView controlCenter) {
        this.controlCenter = controlCenter;
    }

    @Override
    public void onStatusChanged(ActionButton button, boolean status) {
        // Mode 0 is private mode; apply writes to disk in the background, but the in-memory value
        // is visible at once.
        controlCenter.getContext().getSharedPreferences("sharedpreferences", 0).edit().putBoolean("ena_vibration", status).apply();
    }
}
