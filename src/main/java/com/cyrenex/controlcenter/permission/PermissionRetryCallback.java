/*
 * Handles the rationale dialog's OK button by rerunning the same three-way check as
 * PermissionCheckRunnable. Since showRationale is cleared before the dialog appears, OK normally
 * leads straight to the system permission request, whose answer arrives in
 * onRequestPermissionsResult. If the permissions became held in the meantime, it finishes
 * successfully instead.
 */
package com.cyrenex.controlcenter.permission;

import android.app.Dialog;
import android.support.v4.app.ActivityCompat;

final class PermissionRetryCallback implements DialogCallback {
    private PermissionActivity activity;

    PermissionRetryCallback(PermissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAction(Dialog dialog) {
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
