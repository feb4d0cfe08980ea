/*
 * Runnable posted 300 ms after the battery settings open. It loads the type-6 tip text and always
 * shows it in the tip activity through display type 1.
 */
package com.cyrenex.controlcenter.guildtip;

import android.content.Context;

import com.cyrenex.controlcenter.presets.GuideTipManager;

final class GuideTipType6Task implements Runnable {
	/**
	 * 上下文
	 */
	private Context context;

	/**
	 * 构造函数
	 *
	 * @param context 上下文
	 */
	GuideTipType6Task(Context context) {
		this.context = context;
	}

	@Override
	public final void run() {
		CharSequence charSequence = GuideTipManager.getTipMessage(context, 6);
		GuildTip.create(context).setMessage(charSequence).setDisplayType(1).show();
	}
}
