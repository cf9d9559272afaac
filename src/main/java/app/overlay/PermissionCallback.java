/*
 * Handles the result of a single Dexter permission request. A grant shows the overlay at once and
 * a denial leaves it hidden. When a rationale would be shown, the request just continues without
 * one.
 */
package app.overlay;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

public final class PermissionCallback implements PermissionListener {

    public final OverlayController overlay;

    public PermissionCallback(OverlayController overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {
        overlay.showOverlay();
    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse response) {
        // nothing
    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
        // No rationale is shown here; the request goes straight on to the system prompt.
        token.continuePermissionRequest();
    }
}
