/*
 * First decision step after PermissionActivity starts. It finishes at once if the permissions are
 * held; otherwise it shows the rationale dialog a single time; otherwise it asks the system with
 * REQUEST_PERMISSION_SYSTEM. Because it clears the activity's showRationale flag before showing
 * the dialog, the dialog's OK path falls through to the system request.
 */
package com.cyrenex.controlcenter.permission;

import android.support.v4.app.ActivityCompat;

final class PermissionCheckRunnable implements Runnable {
    private PermissionActivity activity;

    PermissionCheckRunnable(PermissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        boolean granted = PermissionChecker.hasPermissions(this.activity, this.activity.permissions);
        if (granted) {
            this.activity.finishGranted();
        } else if (this.activity.showRationale) {
            this.activity.showRationale = false;
            RationaleDialogCallback.showRationaleDialog(this.activity, new RationaleDialogCallback(this.activity), new PermissionRetryCallback(this.activity), this.activity.getString(this.activity.guideTextRes));
        } else {
            ActivityCompat.requestPermissions(this.activity, this.activity.permissions, PermissionActivity.REQUEST_PERMISSION_SYSTEM);
        }
    }
}
