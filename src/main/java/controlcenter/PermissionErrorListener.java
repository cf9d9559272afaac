/*
 * When Dexter reports a permission request error, shows the per_error toast using the
 * control-center view's context.
 */
package controlcenter;

import android.widget.Toast;

import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.melreza.iOScontroller.R;

public final class PermissionErrorListener implements PermissionRequestErrorListener {
    public final PermissionDialogCallback callback;
    public PermissionErrorListener(PermissionDialogCallback callback) {
        this.callback = callback;
    }
    @Override
    public void onError(DexterError error) {
        // The error object itself is not inspected; the same short toast appears for every error.
        Toast.makeText(callback.controlCenter.getContext(), R.string.per_error, Toast.LENGTH_SHORT).show();
    }
}
