/*
 * On any broadcast with a non-null context and intent, starts ControlCenterService when the stored
 * preference status is on. It passes a show-action flag and the stored action type.
 */
package com.cyrenex.controlcenter.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyrenex.controlcenter.core.SettingsStore;

public class BootReceiver extends BroadcastReceiver {
  @Override public void onReceive(Context context, Intent intent) {
    try {
      if (context == null) {
        return;
      }
      if (intent == null) {
        return;
      }
      final SettingsStore store = SettingsStore.getInstance();

      if (store.isPreferenceStatus()) {
        Intent start = new Intent(context, ControlCenterService.class);
        start.putExtra("is_show_action", true);
        start.putExtra("show_action_type", store.getActionType());
        context.startService(start);
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }
}
