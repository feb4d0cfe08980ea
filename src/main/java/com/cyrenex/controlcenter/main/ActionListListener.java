package com.cyrenex.controlcenter.main;

import com.cyrenex.controlcenter.main.adapter.OnListChangedListener;
import com.cyrenex.controlcenter.main.model.AppInfo;

import java.util.List;

/**
 * Passes a changed list of chosen apps on to the activity.
 */
final class ActionListListener implements OnListChangedListener {
    private CustomActionActivity activity;
    ActionListListener(final CustomActionActivity aActivity) {
        this.activity = aActivity;
    }
    
    @Override
    public void onListChanged(final List<AppInfo> newList) {
        this.activity.updateActions(newList);
    }
}
