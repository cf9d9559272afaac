/*
 * Holds the control-center view for the location dialog, so the Dexter permission listeners can
 * use its context.
 */
package controlcenter;

import app.dialogs.LocationDialogListener;

public final class PermissionDialogCallback implements LocationDialogListener {
    public final ControlCenterView controlCenter;

    public PermissionDialogCallback(ControlCenterView controlCenter) {
        this.controlCenter = controlCenter;
    }
}
