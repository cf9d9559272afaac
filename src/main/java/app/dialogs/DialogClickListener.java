package app.dialogs;

import android.view.View;
import android.widget.Toast;

import com.melreza.iOScontroller.R;

import app.device.ControlSettings;
import controlcenter.ControlCenterView;

/**
 * Row 1 (resize): the same gate as the other tool rows, then the size and position screen opens
 * through the ad flow.
 */
public final class DialogClickListener implements View.OnClickListener {
    public final ControlCenterView controlCenter;
    public final int action;

    public DialogClickListener(ControlCenterView controlCenter, int action) {
        this.controlCenter = controlCenter;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        if (!controlCenter.permissionsGranted) {
            return;
        }
        if (!ControlSettings.isControlCenterEnabled(controlCenter.getContext())) {
            Toast.makeText(controlCenter.getContext(), R.string.please_ena_control, Toast.LENGTH_SHORT).show();
            return;
        }
        // ControlCenterView.ADJUST
        controlCenter.pendingAction = 4;
        controlCenter.showAd();
    }
}
