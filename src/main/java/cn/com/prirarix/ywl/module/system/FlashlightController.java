/*
 * Torch on and off go through one private setTorchMode, which asks CameraManager for the camera
 * ids in the order the system lists them and checks each one's FLASH_INFO_AVAILABLE.
 */
package cn.com.prirarix.ywl.module.system;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.Log;

/**
 * Switches the torch of the first camera that has a flash unit.
 */
public class FlashlightController {
    private static final String TAG = "FlashlightController";
    private final CameraManager mCameraManager;

    public FlashlightController(Context context) {
        mCameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    public void turnOnFlashlight() {
        setTorchMode(true);
    }

    public void turnOffFlashlight() {
        setTorchMode(false);
    }

    private void setTorchMode(boolean enabled) {
        try {
            for (String cameraId : mCameraManager.getCameraIdList()) {
                Boolean hasFlash = mCameraManager.getCameraCharacteristics(cameraId)
                        .get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                // Boolean.TRUE.equals counts a missing characteristic (null) as no flash instead
                // of failing on unboxing.
                if (Boolean.TRUE.equals(hasFlash)) {
                    mCameraManager.setTorchMode(cameraId, enabled);
                    // Stopping at the first match means only one torch is ever switched.
                    return;
                }
            }
        } catch (CameraAccessException e) {
            // Access errors are logged and dropped; with no flash camera at all, nothing happens
            // and nothing is logged.
            Log.e(TAG, "torch not switched", e);
        }
    }
}
