/*
 * Watches the auto-rotate setting; a change goes through the base class, which notifies the
 * listener, and is then logged here with the self-change flag.
 */
package com.cyrenex.controlcenter.main.observer;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

import com.cyrenex.controlcenter.core.DebugLog;

/**
 * 旋转观察者
 *
 */
public final class RotationObserver extends SettingObserver {

    public RotationObserver(Context context) {
        super(context);
    }

    @Override
    public Uri[] getUris() {
        // One URI, so register() adds a single subscription.
        return new Uri[]{Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION)};
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        DebugLog.debug("rotation Observer change:" + selfChange);
    }

}
