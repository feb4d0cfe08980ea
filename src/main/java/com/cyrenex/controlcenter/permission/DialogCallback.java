/*
 * Single-method hook that a dialog button calls with the dialog it belongs to.
 */
package com.cyrenex.controlcenter.permission;

import android.app.Dialog;

public interface DialogCallback {
    void onAction(Dialog dialog);
}
