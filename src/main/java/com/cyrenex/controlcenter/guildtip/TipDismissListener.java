/*
 * Callback a TipView fires when its confirm button is clicked.
 */
package com.cyrenex.controlcenter.guildtip;

interface TipDismissListener {
	/**
	 * 关闭时的回调
	 */
	void onAction();
}
