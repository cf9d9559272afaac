/*
 * Turns on the torch of the given camera through the camera2 API, which needs API level 23.
 */
package app.compat;

import android.annotation.TargetApi;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.M)
public final class FlashOnHelper {
    public static void enableTorch(CameraManager manager, String cameraId) throws CameraAccessException {
        manager.setTorchMode(cameraId, true);
    }
}
