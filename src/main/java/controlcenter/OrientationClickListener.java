package controlcenter;

import android.view.View;

/**
 * The orientation row opens the screen where the control center's side (orientation_view) is
 * chosen, through the same gate and ad flow as the colour row.
 */
public final class OrientationClickListener implements View.OnClickListener {
    public final ControlCenterView controlCenter;

    public OrientationClickListener(ControlCenterView controlCenter) {
        this.controlCenter = controlCenter;
    }

    @Override
    public void onClick(View v) {
        controlCenter.openLocationSettings();
    }
}
