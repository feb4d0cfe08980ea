/*
 * Camera2 torch callback that keeps Camera2FlashController in step with the system. When the first
 * camera id's torch becomes unavailable, as happens when that camera device is opened elsewhere,
 * and the controller still believes the torch is lit, it switches the torch off through the
 * controller. It then broadcasts "flash_state_changed_action" to its own package.
 */
package com.cyrenex.controlcenter.task.flashlight;

import android.content.Intent;
import android.hardware.camera2.CameraManager;

final class TorchStateListener extends CameraManager.TorchCallback {

    private Camera2FlashController owner;

    TorchStateListener(Camera2FlashController controller) {
        owner = controller;
    }

    @Override
    public final void onTorchModeChanged(String cameraId, boolean enabled) {
        super.onTorchModeChanged(cameraId, enabled);
    }

    @Override
    public final void onTorchModeUnavailable(String cameraId) {
        super.onTorchModeUnavailable(cameraId);
        // Only the first camera id matters, because that is the only one Camera2FlashController
        // switches.
        if (owner.mCameraIds != null && owner.mCameraIds.length > 0 &&
                cameraId.equals(owner.mCameraIds[0])) {

            if (owner.torchOn) {
                // Resets torchOn to false before the broadcast, so receivers that query
                // FlashManager see the torch as off.
                owner.setTorch(false);
                Intent intent = new Intent();
                intent.setPackage(owner.appContext.getPackageName());
                intent.setAction("flash_state_changed_action");
                owner.appContext.sendBroadcast(intent);
            }
        }
    }
}
