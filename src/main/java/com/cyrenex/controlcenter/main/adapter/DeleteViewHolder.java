/*
 * Holds one row of the removable, reorderable list; the adapter fills appIcon and nameLabel, while
 * the remove and reorder icons send taps through listeners that reach this holder's adapter.
 */
package com.cyrenex.controlcenter.main.adapter;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyrenex.controlcenter.inland.R;

final class DeleteViewHolder extends RecyclerView.ViewHolder {

    private AppCompatImageView removeIcon, reorderIcon;

    AppCompatImageView appIcon;
    TextView nameLabel;
    final ActionDeleteAdapter adapter;

    public DeleteViewHolder(ActionDeleteAdapter adp, View itemView) {
        super(itemView);
        this.adapter = adp;
        removeIcon = (AppCompatImageView) itemView.findViewById(R.id.remove_icon);
        appIcon = (AppCompatImageView) itemView.findViewById(R.id.icon_app);
        nameLabel = (TextView) itemView.findViewById(R.id.tvItemName);
        reorderIcon = (AppCompatImageView) itemView.findViewById(R.id.ivReorder);

        // A tap removes the row through onItemDismiss; a long press on the handle asks the
        // listener to start a drag.
        removeIcon.setOnClickListener(new RemoveClickListener(this));
        reorderIcon.setOnLongClickListener(new ReorderLongClickListener(this));
    }

}
