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
import com.cyrenex.controlcenter.main.model.AppInfo;

import java.util.List;

/**
 * List of apps that can be added; the add button hands an item to ItemEventListener.onAddClicked.
 */
public final class ActionAddAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    List items;

    ItemEventListener listener;

    public ActionAddAdapter(Context mContext, ItemEventListener listener) {
        this.context = mContext;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Removes by index and animates only that row; the index must be within the list.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * The position argument is ignored: the item always goes to the top, index 0.
     */
    public void addItem(int position, AppInfo model) {
        items.add(0, model);
        notifyItemInserted(0);
    }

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
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    /**
     * Called by RecyclerView to display the data at the specified position. This method should
     * update the contents of the {@link ViewHolder#itemView} to reflect the item at the given
     * position.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AddViewHolder itemHolder = (AddViewHolder) holder;
        // Any failure while binding, such as an uninstalled package, is passed to the handler
        // below, leaving the row partly filled.
        try {

            AppInfo app = (AppInfo) items.get(position);
            itemHolder.nameLabel.setText(app.label);
            if (app.icon != null) {
                itemHolder.appIcon.setImageDrawable(app.icon);
            } else {
                // Icon lookup runs on each bind when AppInfo has no cached icon.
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
        // Inflated with the parent but not attached, so the item's layout params are kept.
        View view = inflater.inflate(R.layout.custom_action_add_item, parent, false);
        return new AddViewHolder(this, view);
    }

}
