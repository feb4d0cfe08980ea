/*
 * Connects a dialog's positive button to a DialogCallback, casting the clicked DialogInterface to
 * Dialog and ignoring the button index.
 */
package com.cyrenex.controlcenter.permission;

import android.app.Dialog;
import android.content.DialogInterface;

final class PositiveClickListener implements DialogInterface.OnClickListener {
    private DialogCallback callback;

    PositiveClickListener(DialogCallback dialogCallback) {
        this.callback = dialogCallback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.callback.onAction((Dialog) dialog);
    }
}
