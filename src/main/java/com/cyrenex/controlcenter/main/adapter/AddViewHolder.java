/*
 * Holds one row of the add list: the adapter's bind step fills appIcon and nameLabel, and taps on
 * the add button go to AddClickListener, which reads this holder's adapter.
 */
package com.cyrenex.controlcenter.main.adapter;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyrenex.controlcenter.inland.R;

final class AddViewHolder extends RecyclerView.ViewHolder {

    final ActionAddAdapter adapter;

    private AppCompatImageView addIcon;
    AppCompatImageView appIcon;
    TextView nameLabel;

    public AddViewHolder(ActionAddAdapter adp, View itemView) {
        super(itemView);
        adapter = adp;
        addIcon = (AppCompatImageView) itemView.findViewById(R.id.add_icon);
        appIcon = (AppCompatImageView) itemView.findViewById(R.id.icon_app);
        nameLabel = (TextView) itemView.findViewById(R.id.tvItemName);
        // Only the add icon takes taps, not the whole row.
        addIcon.setOnClickListener(new AddClickListener(this));
    }

}
