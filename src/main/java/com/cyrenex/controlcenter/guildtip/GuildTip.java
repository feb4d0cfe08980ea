/*
 * Builder for one guide tip: create it with a context, set the message and display type, then call
 * show. Display type 1 starts GuildTip$GuildTipActivity in a new task, with the message in the
 * desc_tag extra. Any other value, including the default 0, shows a TipDialog instead.
 */
package com.cyrenex.controlcenter.guildtip;

import android.content.Context;
import android.content.Intent;

public final class GuildTip {

    private Context context;
    private int displayType;
    private CharSequence message;


    private GuildTip(Context context) {
        this.context = context;
    }

    public static GuildTip create(Context ctx) {
        return new GuildTip(ctx);
    }

    public final GuildTip setDisplayType(int type) {
        displayType = type;
        return this;
    }

    public final GuildTip setMessage(CharSequence desc) {
        this.message = desc;
        return this;
    }

    public final void show() {
        if (displayType == 1) {
            Intent intent = new Intent(context, GuildTip$GuildTipActivity.class);
            // NEW_TASK lets the start succeed when the context is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("desc_tag", message);
            android.support.b.a.g.startActivity(context, intent, 0);
        } else {
            TipDialog tipDialog = new TipDialog(context, message);
            tipDialog.setCanceledOnTouchOutside(false);
            tipDialog.show();
        }
    }

    /**
     * Builds the same intent that show uses for type 1 but does not start it, so the caller
     * decides when to launch.
     */
    public final Intent buildIntent() {
        Intent intent = new Intent(context, GuildTip$GuildTipActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("desc_tag", message);
        return intent;
    }
}
