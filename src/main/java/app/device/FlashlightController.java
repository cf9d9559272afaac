package app.device;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.widget.Toast;

import com.melreza.iOScontroller.R;

import app.compat.FlashOffHelper;
import app.compat.FlashOnHelper;
import app.overlay.FlashStateListener;

public final class FlashlightController {

    public interface FlashlightCallback {
        void onFlashlightChanged(boolean enabled);
    }

    public final Context context;
    /**
     * Always a FlashStateListener, since the constructor accepts only that type; turnOn and
     * turnOff report the state to it.
     */
    public final FlashlightCallback callback;

    public Camera camera;

    public Camera.Parameters cameraParameters;
    public boolean flashOn;

    //==============================================================================//

    public FlashlightController(Context context, FlashStateListener callback) {
        this.context = context;
        this.callback = callback;
    }

    //==============================================================================//

    /**
     * Switch on flashLight in case the camera has one.
     */
    public void turnOn() {

        // API 23 and up switch the torch through CameraManager on the first camera id; older
        // versions go through the legacy Camera API.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                final CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
                if (cameraManager != null) {
                    // An empty camera id list throws here and ends in the catch below, so the flag
                    // is reported as off.
                    FlashOnHelper.enableTorch(cameraManager, cameraManager.getCameraIdList()[0]);
                    flashOn = true;
                } else {
                    flashOn = false;
                }
            } catch (Exception e) {
                Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
                flashOn = false;
            }
        } else {
            try {
                camera = Camera.open();
                cameraParameters = camera.getParameters();
                cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(cameraParameters);

                // The preview is started only after torch mode has been applied to the parameters.
                camera.startPreview();

                flashOn = true;

            } catch (Exception e) {
                // A camera opened before the failure is released, so other apps can open it.
                if (camera != null) {
                    camera.release();
                    camera = null;
                }
                Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
            }
        }
        callback.onFlashlightChanged(flashOn);
    }

    //==============================================================================//

    /**
     * Switch off flashLight in case the camera has one.
     */
    public void turnOff() {
        // Cleared before trying, so the listener is told the flash is off even when switching it
        // off fails.
        flashOn = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                // The camera turnOn holds is switched off; only without one is it opened here.
                if (camera == null) camera = Camera.open();
                cameraParameters = camera.getParameters();
                cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(cameraParameters);
                camera.stopPreview();
            } catch (Exception e) {
                Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
            }
            // Released whether or not switching off worked, so other apps can open the camera.
            if (camera != null) {
                camera.release();
                camera = null;
            }
        } else {
            try {
                final CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
                if (cameraManager != null) {
                    FlashOffHelper.disableTorch(cameraManager, cameraManager.getCameraIdList()[0]);
                }
            } catch (Exception e) {
                Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
            }
        }
        callback.onFlashlightChanged(flashOn);

    }

}
