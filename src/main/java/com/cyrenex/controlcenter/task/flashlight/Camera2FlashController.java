/*
 * Torch control through the camera2 torch API, keeping the legacy camera path as a fallback. The
 * constructor registers a TorchStateListener and reads the camera id list. Any failure there
 * clears the availability flag, and FlashManager then picks LegacyFlashController instead.
 * setTorch switches the first camera id and records the requested state in the shared torchOn
 * flag, which the listener reads.
 */
package com.cyrenex.controlcenter.task.flashlight;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.M)
final class Camera2FlashController extends LegacyFlashController {

    private CameraManager mgr;

    /**
     * Camera ids read once in the constructor. Only index 0 is ever switched. This stays null when
     * the service lookup returns null or the list read throws.
     */
    String[] mCameraIds;

    private CameraManager.TorchCallback torchCallback;
    boolean torchOn;

    private boolean available;

    /**
     * Starts with available set to true and clears it only if registering the callback or reading
     * the id list throws. A null CameraManager leaves it true with no ids, so setTorch goes
     * straight to the legacy path.
     */
    Camera2FlashController(Context context) {
        super(context);
        torchOn = false;
        mgr = null;
        torchCallback = new TorchStateListener(this);
        mgr = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        available = true;
        if (mgr != null) {
            try {
                mgr.registerTorchCallback(torchCallback, null);
                mCameraIds = mgr.getCameraIdList();
            } catch (Throwable e) {
                available = false;
            }
        }
    }

    @Override
    public final boolean isTorchOn() {
        return torchOn;
    }

    @Override
    public final boolean setTorch(boolean enable) {
        if (mgr != null && mCameraIds != null && mCameraIds.length > 0) {
            try {
                torchOn = enable;
                mgr.setTorchMode(mCameraIds[0], enable);
                return true;
            } catch (Exception e) {
                // fall back to the legacy camera API
            }
        }

        return super.setTorch(enable);
    }

    public final boolean isAvailable() {
        return available;
    }
}
