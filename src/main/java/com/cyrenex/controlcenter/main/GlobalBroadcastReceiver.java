package com.cyrenex.controlcenter.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyrenex.controlcenter.core.SettingsStore;

/**
 * Runs in the main process and brings the changes that the service's process broadcasts into this
 * process's settings, so that the settings page follows them. Each value comes under the action's
 * own name.
 */
public class GlobalBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        SettingsStore store = SettingsStore.getInstance();
        if ("sp_lock_screen_change".equals(action)) {
            // A missing extra reads as false and turns the lock-screen handle off.
            store.setActionLockScreenOn(intent.getBooleanExtra(action, false));
        } else if ("sp_music_player_change".equals(action)) {
            // A missing extra stores null.
            store.setMusicPlayer(intent.getStringExtra(action));
        } else if ("action_stop_service".equals(action) && intent.getBooleanExtra(action, false)) {
            // the service stopped its handle: the status switch turns off
            store.setPreferenceStatus(false);
        }
    }
}
