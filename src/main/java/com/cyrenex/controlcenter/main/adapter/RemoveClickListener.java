/*
 * Sends a tap on a row's remove icon to onItemDismiss, with the row's adapter position read at tap
 * time.
 */
package com.cyrenex.controlcenter.main.adapter;

import android.view.View;

final class RemoveClickListener implements View.OnClickListener {

    private DeleteViewHolder holder;

    RemoveClickListener(DeleteViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        int pos = holder.getAdapterPosition();
        holder.adapter.onItemDismiss(pos);
    }
}
