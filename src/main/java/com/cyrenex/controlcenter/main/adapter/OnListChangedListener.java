/*
 * Gets the delete list's whole list after each add, dismiss or move.
 */
package com.cyrenex.controlcenter.main.adapter;

import java.util.List;

public interface OnListChangedListener {

    void onListChanged(List models);

}
