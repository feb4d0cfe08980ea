package com.cyrenex.controlcenter.main.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyrenex.controlcenter.main.model.AppInfo;

/**
 * Passes the tapped row's current adapter position and item to onAddClicked.
 */
final class AddClickListener implements View.OnClickListener {

    private AddViewHolder holder;

    AddClickListener(AddViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The live adapter position, not a bind-time index, so shifts after inserts or removals
        // are reflected; a row already being removed has none and is skipped.
        int pos = holder.getAdapterPosition();
        if (pos != RecyclerView.NO_POSITION && holder.adapter.listener != null)
            holder.adapter.listener.onAddClicked(pos, (AppInfo) holder.adapter.items.get(pos));
    }
}
