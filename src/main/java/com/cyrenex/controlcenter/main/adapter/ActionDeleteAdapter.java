package com.cyrenex.controlcenter.main.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrenex.controlcenter.inland.R;
import com.cyrenex.controlcenter.main.action.ItemEventListener;
import com.cyrenex.controlcenter.main.action.ItemTouchAdapter;
import com.cyrenex.controlcenter.main.model.AppInfo;

import java.util.Collections;
import java.util.List;

/**
 * List of chosen apps; supports swipe removal and drag reordering through ItemTouchAdapter.
 */
public final class ActionDeleteAdapter extends RecyclerView.Adapter implements ItemTouchAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Stays null until setItems; the edit methods assume it is set.
     */
    private List items;
    private OnListChangedListener mOnListChangedListener;
    final ItemEventListener listener;

    public ActionDeleteAdapter(Context mContext, ItemEventListener listener, OnListChangedListener changedListener) {
        this.context = mContext;
        this.listener = listener;

        this.mOnListChangedListener = changedListener;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Removing an item here hands it to onItemRemoved, so it can return to the add list.
     */
    @Override
    public void onItemDismiss(int position) {
        // Removal and the change notice happen before callbacks, so listeners see the updated
        // list.
        AppInfo model = (AppInfo) items.remove(position);
        notifyItemRemoved(position);
        if (listener != null)
            listener.onItemRemoved(model);
        if (mOnListChangedListener != null)
            mOnListChangedListener.onListChanged(items);

    }

    /**
     * Unlike ActionAddAdapter.addItem, this respects the given position.
     */
    public void addItem(int position, AppInfo model) {
        items.add(position, model);
        notifyItemInserted(position);
        if (mOnListChangedListener != null)
            mOnListChangedListener.onListChanged(items);
    }

    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }
    /**
     * Swaps only two neighbours per call; a drag across several rows arrives as a series of single
     * steps.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Collections.swap(items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        if (mOnListChangedListener != null)
            mOnListChangedListener.onListChanged(items);
        // Always true, so each requested move is accepted.
        return true;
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
    public void onBindViewHolder(ViewHolder holder, int position) {
        DeleteViewHolder itemHolder = (DeleteViewHolder) holder;

        // Binding errors go to the handler below, leaving the row partly filled.
        try {
            AppInfo app = (AppInfo) items.get(position);
            itemHolder.nameLabel.setText(app.label);
            if (app.icon != null) {
                itemHolder.appIcon.setImageDrawable(app.icon);
            } else {
                PackageManager mPackageManager = context.getApplicationContext().getPackageManager();
                Drawable icon = mPackageManager.getApplicationIcon(app.packageName);
                itemHolder.appIcon.setImageDrawable(icon);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Called when RecyclerView needs a new {@link ViewHolder} of the given type to represent
     * an item.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.custom_action_delete_item, parent, false);
        return new DeleteViewHolder(this, view);
    }

}
