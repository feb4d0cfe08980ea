/*
 * Writes the chosen apps' package names into the eight custom slots, in list order.
 */
package com.cyrenex.controlcenter.main;

import com.cyrenex.controlcenter.core.SettingsStore;
import com.cyrenex.controlcenter.main.model.AppInfo;

import java.util.List;

final class SaveActionsRunnable implements Runnable {
    private List<AppInfo> list;
    SaveActionsRunnable(final List<AppInfo> aList) {
        this.list = aList;
    }
    
    @Override
    public void run() {
        // A null or empty list writes nothing, so the earlier slot values stay as they were.
        if (this.list != null 
                && this.list.size() > 0) {
            for (int i = 0; i < 8; i++) {
                String choosePackage = "";
                // Slots past the end of the list get an empty string: 3 apps fill slots 0 to 2 and
                // clear 3 to 7. Apps after the eighth are not stored.
                if (i < this.list.size()) {
                    AppInfo info = this.list.get(i);
                    choosePackage = info.packageName;
                }
                SettingsStore.getInstance().setCustomChoose(i, choosePackage);
            }
        }
    }
}
