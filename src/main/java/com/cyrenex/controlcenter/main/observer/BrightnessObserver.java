/*
 * Watches three brightness settings, the mode, the manual value and the auto-adjust value, logs
 * which kind of change happened and tells the listener about every change that is not a self
 * change. The mode is read fresh on each value change to pick the log branch.
 */
package com.cyrenex.controlcenter.main.observer;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

import com.cyrenex.controlcenter.core.DebugLog;

/**
 * 屏幕亮度观察者
 *
 */
public final class BrightnessObserver extends SettingObserver {

    private final Uri brightnessModeUri = Settings.System
            .getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE);

    private final Uri brightnessUri = Settings.System
            .getUriFor(Settings.System.SCREEN_BRIGHTNESS);

    private final Uri autoBrightnessUri = Settings.System
            .getUriFor("screen_auto_brightness_adj");

    public BrightnessObserver(Context context) {
        super(context);
    }

    /**
     * 判断是否为正在使用自动亮度调节。
     *
     * @param context 上下文
     * @return 是否自动模式
     */
    private static boolean isAutoBrightnessMode(Context context) {
        // A missing mode setting counts as manual.
        try {
            return Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }


    @Override
    public Uri[] getUris() {
        // register() subscribes this observer to each of these three URIs.
        return new Uri[]{brightnessModeUri, brightnessUri, autoBrightnessUri};
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // The base class has already notified the listener before this logs.
        DebugLog.debug("bright Observer change:" + selfChange);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        // Self changes stop here; others reach the listener once, below.
        if (selfChange) {
            return;
        }
        // The branches only log: SCREEN_BRIGHTNESS changing while the mode is automatic fails both
        // value tests and is logged as other.
        if (brightnessModeUri.equals(uri)) {// 亮度模式改变
            DebugLog.debug(" 亮度模式改变");
        } else if (brightnessUri.equals(uri) && !isAutoBrightnessMode(context)) {// 手动亮度值改变
            DebugLog.debug("亮度模式为手动模式 值改变");
        } else if (autoBrightnessUri.equals(uri) && isAutoBrightnessMode(context)) {// 自动亮度调整
            DebugLog.debug(" 亮度模式为自动模式 值改变");
        } else {// 其他
            DebugLog.debug(" 亮度调整 其他");
        }
        // Reached for every non-self change, whichever branch ran.
        if (listener != null) {
            listener.onSettingChanged(this);
        }
    }
}
