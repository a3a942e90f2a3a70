/*
 * Switches the torch on the first flash camera and tracks whether a flash run is under way. The
 * ready flag is shared with the run thread: false means a run owns the torch.
 */
package app.flash.core.main.flash;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;

public class FlashController {
    /**
     * Volatile, because the service thread and the run thread both read and write it.
     */
    public volatile boolean ready = true;
    private final CameraManager manager;
    private String cameraId;

    public FlashController(Context context) {
        manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        cameraId = FlashUtils.flashCameraId(context);
    }

    synchronized void torch(boolean on) {
        // Switching on only works during a run, so a pulse left over after stop cannot relight the
        // torch; switching off always goes through while a camera is known.
        if (null != cameraId && !(on && ready)) {
            try {
                manager.setTorchMode(cameraId, on);
            } catch (CameraAccessException e) {
                // The camera is in use: the pulse is skipped.
            }
        }
    }

    public void stop() {
        ready = true;
        torch(false);
    }

    public void release() {
        stop();
        // With no camera id, every later torch call does nothing.
        cameraId = null;
    }
}
