/*
 * Builds the rationale dialog and also serves as its cancel handler. Cancelling ends the
 * permission flow without calling the caller's listener.
 */
package com.cyrenex.controlcenter.permission;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.cyrenex.controlcenter.inland.R;

public class RationaleDialogCallback implements DialogCallback {
    private PermissionActivity activity;

    RationaleDialogCallback(PermissionActivity activity) {
        this.activity = activity;
    }

    /**
     * The dialog is not cancelable, so back presses and outside taps cannot close it. Only its two
     * buttons leave it: positive goes to okCallback and negative to dismissCallback.
     */
    public static void showRationaleDialog(Context context, DialogCallback dismissCallback, DialogCallback okCallback, String message) {
        new AlertDialog.Builder(context).setCancelable(false).setMessage(message).setPositiveButton(R.string.common_sure, new PositiveClickListener(okCallback)).setNegativeButton(R.string.common_cancel, new NegativeClickListener(dismissCallback)).create().show();
    }

    @Override
    public final void onAction(Dialog dialog) {
        this.activity.dismissDialogAndFinish(dialog);
    }
}
