/*
 * Holds one row of the single-choice list; a tap on the row or its radio moves the adapter's
 * selection here, redraws the list and reports the row's app.
 */
package com.cyrenex.controlcenter.main.adapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyrenex.controlcenter.inland.R;
import com.cyrenex.controlcenter.main.model.AppInfo;

final class CheckViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    ImageView icon;
    TextView text;
    /**
     * Set by onBindViewHolder on every bind; onClick reads it as this row's index.
     */
    int position;
    RadioButton radio;
    private SingleCheckAdapter adapter;

    public CheckViewHolder(SingleCheckAdapter adp, View itemView) {
        super(itemView);
        adapter = adp;

        icon = (ImageView) itemView.findViewById(R.id.imageView);
        text = (TextView) itemView.findViewById(R.id.text);
        radio = (RadioButton) itemView.findViewById(R.id.radio);

        itemView.setOnClickListener(this);
        radio.setOnClickListener(this);
    }

    final Drawable loadIcon(String pkg) {
        Drawable icon;
        try {
            icon = adapter.context.getApplicationContext().getPackageManager().getApplicationIcon(pkg);
        } catch (Exception e) {
            // Any failure, such as a package that is not installed, shows the bundled placeholder
            // instead.
            icon = adapter.context.getResources().getDrawable(R.drawable.action_none_round);
        }
        return icon;
    }

    @Override
    public void onClick(View v) {
        adapter.selectedPosition = position;
        // Rebinding every row moves the visible radio: with selection 2, tapping row 5 hides it on
        // 2 and shows it on 5.
        adapter.notifyDataSetChanged();
        if (adapter.listener != null)
            adapter.listener.onItemClick((AppInfo) adapter.items.get(position));

    }
}
