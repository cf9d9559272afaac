/*
 * Reuses the card with location strings; its confirm button asks for fine and coarse location in
 * one Dexter request. Results and errors reach the caller through two adapter listeners wrapped
 * around the same callback.
 */
package app.dialogs;

import android.Manifest;
import android.content.Context;

import com.karumi.dexter.Dexter;
import com.melreza.iOScontroller.R;

import controlcenter.PermissionDialogCallback;
import controlcenter.PermissionErrorListener;
import controlcenter.PermissionsCheckListener;

/**
 * Explains why the location permission is needed; on confirm Dexter asks for it.
 */
public final class LocationDialog extends CancellableTask {
    public final LocationDialogListener listener;

    public LocationDialog(Context context, LocationDialogListener listener) {
        super(context, R.string.location, R.string.location_explain, R.string.cancel, R.string.ok_pre);
        this.listener = listener;
    }

    @Override
    public void onConfirm() {
        // The listener must also implement PermissionDialogCallback, or this cast throws
        // ClassCastException when confirm is tapped.
        PermissionDialogCallback callback = (PermissionDialogCallback) listener;
        // Runs after the card has been dismissed.
        Dexter.withContext(getContext())
                .withPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .withListener(new PermissionsCheckListener(callback))
                .withErrorListener(new PermissionErrorListener(callback))
                .check();
    }
}
