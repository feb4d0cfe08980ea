package com.cyrenex.controlcenter.guildtip;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.cyrenex.controlcenter.core.DebugLog;
import com.cyrenex.controlcenter.presets.GuideTipManager;

/**
 * 控制中心引导提示
 */
public final class GuideTipFactory {
	/**
	 * 主线程Handler，用于延迟显示提示
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * 显示控制中心引导提示
	 *
	 * @param context 上下文
	 * @param type    引导提示的类型
	 */
	public static void showTip(Context context, int type) {
		DebugLog.log("GuideTipFactory", " type=" + type);
		// Each known type opens its settings screen first and then posts the display task on the
		// main thread; unknown types do nothing.
		switch (type) {
			case 4:
				GuideTipManager.openWhitelistSettings(context);
				// The delay is in milliseconds: 300 here, 1000 for type 5.
				mainHandler.postDelayed(new GuideTipType4Task(context), 300l);
				return;

			case 5:
				GuideTipManager.openAutoStartSettings(null, context, 0);
				mainHandler.postDelayed(new GuideTipType5Task(context), 1000l);
				return;

			case 6:
				GuideTipManager.openBatterySettings(context);
				mainHandler.postDelayed(new GuideTipType6Task(context), 300l);
				return;

			default:
				return;
		}
	}

	/**
	 * Returns whether the tip was scheduled; when true, the type 9 tip appears about 300 ms later
	 * on the main thread.
	 */
	public static boolean showTipForFragment(Fragment fragment, Context context, int type) {
		boolean shouldShow = GuideTipManager.openOverlaySettings(fragment, context, type);
		if (shouldShow) {
			mainHandler.postDelayed(new GuideTipType9Task(context), 300l);
		}
		return shouldShow;
	}
}
