package com.cyrenex.controlcenter.task.screenrecord;

import com.cyrenex.controlcenter.permission.OnPermissionGrantedListener;

/**
 * Once the permission is granted, moves straight on to requesting screen capture.
 */
final class PermissionCallback implements OnPermissionGrantedListener {
    private DefaultScreenRecordActivity activity;

    PermissionCallback(DefaultScreenRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGranted() {
        activity.requestScreenCapture();
    }
}
