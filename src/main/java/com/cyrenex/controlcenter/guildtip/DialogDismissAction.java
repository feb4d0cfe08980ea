/*
 * Dismisses the tip dialog it was given when its TipView reports a dismiss.
 */
package com.cyrenex.controlcenter.guildtip;

final class DialogDismissAction implements TipDismissListener {
	private TipDialog dialog;

	DialogDismissAction(TipDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onAction() {
		dialog.dismiss();
	}
}
