/*
 * Closes the tip activity it was given by finishing it when its TipView reports a dismiss.
 */
package com.cyrenex.controlcenter.guildtip;

final class ActivityDismissAction implements TipDismissListener {
    private GuildTip$GuildTipActivity activity;

    ActivityDismissAction(GuildTip$GuildTipActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAction() {
        activity.finish();
    }
}
