/*
 * Finds the first camera that reports a flash unit and tells a caller whether one exists. The
 * lookup uses the context kept by the application, so it only works after the application has
 * started.
 */
package app.flash.core.main.flash;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import app.flash.core.main.base.AppContextHolder;

public class FlashUtils {

    public interface FlashCallback {
        void onResult(boolean result);
    }

    public static void requestAccess(FlashCallback callback) {
        // The answer comes straight back on the calling thread, true only when a flash camera was
        // found.
        callback.onResult(null != flashCameraId(AppContextHolder.instance.getContext()));
    }

    static String flashCameraId(Context context) {
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String id : manager.getCameraIdList()) {
                // The flash key may be missing, so a null answer counts as no flash.
                if (Boolean.TRUE.equals(manager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                    return id;
                }
            }
        } catch (CameraAccessException e) {
            // No flash to use.
        }
        // Null when no camera has a flash or the camera list cannot be read.
        return null;
    }
}
