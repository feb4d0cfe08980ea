/*
 * Attached to the reorder handle of each delete-list row; nothing happens when the adapter has no
 * listener.
 */
package com.cyrenex.controlcenter.main.adapter;

import android.view.View;

/**
 * Starts a drag by passing this holder to onStartDrag.
 */
final class ReorderLongClickListener implements View.OnLongClickListener {

    private DeleteViewHolder holder;

    ReorderLongClickListener(DeleteViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        if (holder.adapter.listener != null)
            holder.adapter.listener.onStartDrag(holder);
        // Returns false, so the long press is reported as not consumed.
        return false;
    }
}
