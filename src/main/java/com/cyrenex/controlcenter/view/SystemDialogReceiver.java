/*
 * On ACTION_CLOSE_SYSTEM_DIALOGS with reason homekey or recentapps, hides the collapse/expand
 * layout if it is visible and, when the ControlView itself is visible, starts its layout animation
 * with its current layoutMode. Any throwable during handling is caught and ignored.
 */
package com.cyrenex.controlcenter.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

final class SystemDialogReceiver extends BroadcastReceiver {
    private ControlView view;

    SystemDialogReceiver(ControlView view) {
        this.view = view;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                // A missing reason or any other reason leaves the view unchanged.
                if (null != reason && (reason.equals("homekey") || reason.equals("recentapps"))) {
                    if (null != view.collapseExpandLayout && view.collapseExpandLayout.getVisibility() == View.VISIBLE) {
                        view.collapseExpandLayout.setVisibility(View.GONE);
                    }

                    if (view.getVisibility() == View.VISIBLE) {
                        view.startLayoutAnimation(view.layoutMode);
                    }
                }
            }
        } catch (Throwable throwable) {
            throwable.getMessage();
        }
    }
}
