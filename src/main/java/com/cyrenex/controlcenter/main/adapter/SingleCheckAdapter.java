package com.cyrenex.controlcenter.main.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrenex.controlcenter.inland.R;
import com.cyrenex.controlcenter.main.model.AppInfo;

import java.util.List;

/**
 * Single choice app list adapter
 * 单选应用列表适配器
 */
public final class SingleCheckAdapter extends RecyclerView.Adapter {

    /**
     * Raw list of AppInfo; getItemCount treats null as empty, but onBindViewHolder and clicks
     * assume it is set.
     */
    List items;
    private LayoutInflater inflater;
    /**
     * Index of the checked row; -1 means nothing is checked, so no radio is shown.
     */
    int selectedPosition = -1;

    Context context;
    OnItemClickListener listener;

    public SingleCheckAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only stores the index; the caller must trigger a refresh for rows already bound to change.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the list by reference and redraws every row.
     */
    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Returns the total number of items in the data set hold by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Called by RecyclerView to display the data at the specified position. This method should
     * update the contents of the {@link ViewHolder#itemView} to reflect the item at the given
     * position.
     */
    @Override
    public void onBindViewHolder(ViewHolder itemHolder, int position) {
        // Safe cast only because onCreateViewHolder always returns a CheckViewHolder.
        CheckViewHolder holder = (CheckViewHolder) itemHolder;

        AppInfo app = (AppInfo) items.get(position);
        // A cached icon wins; otherwise the icon is looked up from the package manager on every
        // bind.
        if (app.icon != null) {
            holder.icon.setImageDrawable(app.icon);
        } else {
            Drawable icon = holder.loadIcon(app.packageName);
            holder.icon.setImageDrawable(icon);
        }
        // Only the selected row shows its radio; the rest are GONE, so they take no space.
        holder.radio.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
        holder.text.setText(app.label);
        // The holder keeps the bound index for its click handler.
        holder.position = position;
    }

    /**
     * Called when RecyclerView needs a new {@link ViewHolder} of the given type to represent
     * an item.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so layout params from the item root are not applied.
        View view = inflater.inflate(R.layout.item_single_check, null);
        return new CheckViewHolder(this, view);
    }

}
