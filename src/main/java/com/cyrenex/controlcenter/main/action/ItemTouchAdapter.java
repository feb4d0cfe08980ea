/*
 * Receives dismiss and move requests as adapter positions, as SwipeCallback forwards them.
 */
package com.cyrenex.controlcenter.main.action;

public interface ItemTouchAdapter {

    void onItemDismiss(int position);

    boolean onItemMove(int fromPosition, int toPosition);
}
