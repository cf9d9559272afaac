/*
 * Switch listener for the blur setting: it saves the new state under ena_blur in the app's shared
 * preferences, then starts the service with command 16.
 */
package controlcenter;

import android.content.Context;

import com.melreza.iOScontroller.custom.ActionButton;

/**
 * Stores ena_blur, which WallpaperLoader reads, and sends command 16 so the service reloads its
 * background.
 */
public final class BlurSwitchListener implements ActionButton.StatusListener {
    public final ControlCenterView controlCenter;

    public BlurSwitchListener(ControlCenterView controlCenter) {
        this.controlCenter = controlCenter;
    }

    @Override
    public void onStatusChanged(ActionButton settingButton, boolean status) {
        // apply commits to the in-memory preferences at once and writes to disk in the background,
        // so the write is in place before the service command is sent.
        controlCenter.getContext().getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE).edit().putBoolean("ena_blur", status).apply();
        controlCenter.getContext().startService(controlCenter.createServiceCommand(16));
    }
}
