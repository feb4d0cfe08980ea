/*
 * Callbacks for list item events: a drag starting on a holder, an add click at a position with its
 * AppInfo, and an item being removed.
 */
package com.cyrenex.controlcenter.main.action;

import android.support.v7.widget.RecyclerView;

import com.cyrenex.controlcenter.main.model.AppInfo;

public interface ItemEventListener {

    void onStartDrag(RecyclerView.ViewHolder holder);

    void onAddClicked(int position, AppInfo appInfo);

    void onItemRemoved(AppInfo item);
}
