/*
 * Dexter multi-permission listener tied to the control-center view: it lets a request continue
 * without a rationale screen and shows a done toast once the check ends.
 */
package controlcenter;

import android.widget.Toast;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.melreza.iOScontroller.R;

import java.util.List;

public final class PermissionsCheckListener implements MultiplePermissionsListener {
    public final PermissionDialogCallback callback;
    public PermissionsCheckListener(PermissionDialogCallback callback) {
        this.callback = callback;
    }
    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> requests, PermissionToken token) {
        // Goes straight on to the system permission dialog instead of showing an explanation
        // first.
        token.continuePermissionRequest();
    }
    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        // Shown whatever the report contains, whether the permissions were granted or denied.
        Toast.makeText(callback.controlCenter.getContext(), R.string.done, Toast.LENGTH_SHORT).show();
    }
}
