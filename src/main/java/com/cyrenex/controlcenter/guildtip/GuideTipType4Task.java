/*
 * Runnable posted 300 ms after the whitelist settings open. It loads the type-4 tip text and shows
 * it as a dialog when getTipStyle returns 4, and otherwise in the tip activity.
 */
package com.cyrenex.controlcenter.guildtip;

import android.content.Context;

import com.cyrenex.controlcenter.presets.GuideTipManager;

final class GuideTipType4Task implements Runnable {
	/**
	 * 上下文
	 */
	private Context context;

	/**
	 * 构造函数
	 *
	 * @param context 上下文
	 */
	GuideTipType4Task(Context context) {
		this.context = context;
	}

	@Override
	public final void run() {
		CharSequence charSequence = GuideTipManager.getTipMessage(context, 4);
		GuildTip.create(context).setMessage(charSequence).setDisplayType(GuideTipManager.getTipStyle() == 4 ? 2 : 1).show();
	}
}
