package controlcenter;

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
        ControlCenterView view = controlCenter;
        view.getContext().getSharedPreferences("sharedpreferences", 0).edit().putBoolean("ena_blur", status).apply();
        view.getContext().startService(view.createNotificationIntent(16));
    }
}
