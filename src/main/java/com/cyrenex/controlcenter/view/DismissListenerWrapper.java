/*
 * Forwards dismiss events to the wrapped listener and skips the call when that listener is null;
 * the dialog passed to the constructor is not kept.
 */
package com.cyrenex.controlcenter.view;

import android.content.DialogInterface;

final class DismissListenerWrapper implements DialogInterface.OnDismissListener {
    private DialogInterface.OnDismissListener listener;

    DismissListenerWrapper(CustomAlertDialog dialog, DialogInterface.OnDismissListener onDismissListener) {
        listener = onDismissListener;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (listener != null) {
            listener.onDismiss(dialog);
        }
    }
}
