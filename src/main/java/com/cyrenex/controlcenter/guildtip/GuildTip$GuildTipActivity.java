/*
 * Full-screen form of the guide tip, started by GuildTip when the display type is 1. It reads the
 * message from the desc_tag extra into its TipView, and it closes when the view's confirm button
 * or the back key is pressed.
 */
package com.cyrenex.controlcenter.guildtip;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.cyrenex.controlcenter.inland.R;

/**
 * 以页面形式显示引导提示
 */
public class GuildTip$GuildTipActivity extends AppCompatActivity {
    private static final String DESC_TAG = "desc_tag";

    private TipView tipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guildtip_activity_layout);
        tipView = (TipView) findViewById(R.id.tipview);
        final Intent intent = getIntent();
        intent.getBooleanExtra("need_check_tag", false);
        // This key must match the extra name that GuildTip writes in show and buildIntent.
        final CharSequence message = intent.getCharSequenceExtra(DESC_TAG);
        tipView.setMessage(message);
        tipView.dismissListener = new ActivityDismissAction(this);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

}
