package com.cyrenex.controlcenter.main.action;

import android.support.v7.widget.RecyclerView;

import com.cyrenex.controlcenter.main.model.AppInfo;

/**
 * Callbacks for item lifecycle events in the app list.
 */
public interface ItemEventListener {

    void onItemClear(RecyclerView.ViewHolder holder);

    void bindItem(int position, AppInfo appInfo);

    void onItemAdded(AppInfo item);
}
