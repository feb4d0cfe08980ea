/*
 * Connects a dialog's negative button to a DialogCallback. A click casts the clicked
 * DialogInterface back to Dialog and passes it on, ignoring the button index.
 */
package com.cyrenex.controlcenter.permission;

import android.app.Dialog;
import android.content.DialogInterface;

final class NegativeClickListener implements DialogInterface.OnClickListener {
    private DialogCallback callback;

    NegativeClickListener(DialogCallback dialogCallback) {
        this.callback = dialogCallback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.callback.onAction((Dialog) dialog);
    }
}
