/*
 * Receives the app of a tapped single-choice row, after the selection moves.
 */
package com.cyrenex.controlcenter.main.adapter;

import com.cyrenex.controlcenter.main.model.AppInfo;

public interface OnItemClickListener {

    void onItemClick(AppInfo app);

}
