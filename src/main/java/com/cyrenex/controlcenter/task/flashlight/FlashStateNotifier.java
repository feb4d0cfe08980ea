/*
 * Runnable that LegacyFlashController posts to the main looper when it cannot drive the camera. It
 * passes the flashlight info string to g.showToast, then calls
 * GuideTipManager.openPermissionSettings with the controller's context.
 */
package com.cyrenex.controlcenter.task.flashlight;

import android.support.b.a.g;

import com.cyrenex.controlcenter.presets.GuideTipManager;
import com.cyrenex.controlcenter.inland.R;

final class FlashStateNotifier implements Runnable {

    private LegacyFlashController controller;

    FlashStateNotifier(LegacyFlashController flashController) {
        controller = flashController;
    }

    @Override
    public final void run() {
        g.showToast(R.string.dialog_info_flashlight);
        GuideTipManager.openPermissionSettings(null, controller.appContext, 0);
    }
}
