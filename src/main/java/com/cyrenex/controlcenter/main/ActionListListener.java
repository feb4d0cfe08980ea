/*
 * Adapts the list-change callback to the custom action screen: every new list the adapter reports
 * goes straight to the activity's updateActions.
 */
package com.cyrenex.controlcenter.main;

import com.cyrenex.controlcenter.main.adapter.OnListChangedListener;

import java.util.List;

final class ActionListListener implements OnListChangedListener {
    private CustomActionActivity activity;
    ActionListListener(final CustomActionActivity aActivity) {
        this.activity = aActivity;
    }
    
    @Override
    public void onListChanged(final List newList) {
        this.activity.updateActions(newList);
    }
}
