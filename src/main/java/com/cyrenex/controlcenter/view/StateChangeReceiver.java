/*
 * Broadcast receiver that keeps a ControlView's controls in step with system state: airplane,
 * Wi-Fi and Bluetooth changes refresh those actions' alpha, volume and ringer changes refresh the
 * volume and the silent icon, and a flash-state action swaps the flashlight shortcut icon. A null
 * intent or unmatched action is ignored.
 */
package com.cyrenex.controlcenter.view;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;

import com.cyrenex.controlcenter.inland.R;
import com.cyrenex.controlcenter.task.flashlight.FlashManager;

final class StateChangeReceiver extends BroadcastReceiver {
    private ControlView view;

    StateChangeReceiver(ControlView view) {
        this.view = view;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (null != intent) {
            String action = intent.getAction();
            if (Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(action)) {
                view.airplaneAction.refreshAlpha();
            } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                view.wifiAction.refreshAlpha();
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                view.bluetoothAction.refreshAlpha();
            } else if ("android.media.VOLUME_CHANGED_ACTION".equals(action)) {
                view.refreshVolume();
            } else if (AudioManager.RINGER_MODE_CHANGED_ACTION.equals(action)) {
                view.silentAction.refreshIcon();
            } else if ("flash_state_changed_action".endsWith(action)) {
                if (null != view.shortcutPackages) {
                    // shortcutPackages and actionViews are indexed in parallel; e.g. the package
                    // at index 2 updates actionViews[2], and -1 when absent skips the update.
                    int pos = view.shortcutPackages.indexOf("com.cyrenex.flashlight");
                    if (pos >= 0) {
                        view.actionViews[pos].setImageResource(FlashManager.isTorchOn() ? R.drawable.action_flash_on : R.drawable.action_flash);
                    }
                }
            }
        }
    }
}
