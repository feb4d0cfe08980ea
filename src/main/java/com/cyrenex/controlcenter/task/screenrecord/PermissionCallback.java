/*
 * When the permission request reports a grant, continues by having the screen-record activity
 * request screen capture.
 */
package com.cyrenex.controlcenter.task.screenrecord;

import com.cyrenex.controlcenter.permission.OnGrantedListener;

final class PermissionCallback implements OnGrantedListener {
    private DefaultScreenRecordActivity activity;

    PermissionCallback(DefaultScreenRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGranted() {
        activity.requestScreenCapture();
    }
}
