/*
 * Passes each configuration change on to one listener after LinearLayout has handled it, so the
 * handle's owner can react, for example to a rotation.
 */
package com.cyrenex.controlcenter.view;

import android.content.Context;
import android.content.res.Configuration;
import android.widget.LinearLayout;

/**
 * The handle's container: passes configuration changes (such as a rotation) to its listener.
 */
public class CustomLinearLayout extends LinearLayout {
    private ConfigurationChangeListener configurationChangeListener;

    public CustomLinearLayout(Context context) {
        super(context);
    }

    public void setConfigurationChangeListener(ConfigurationChangeListener listener) {
        this.configurationChangeListener = listener;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Without a listener the change reaches only LinearLayout.
        if (configurationChangeListener != null) {
            configurationChangeListener.onConfigurationChanged(newConfig);
        }
    }
}
