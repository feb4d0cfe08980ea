/*
 * Dialog form of the guide tip. It keeps the message until onCreate, then inflates the same layout
 * as the tip activity and fills its TipView. It also makes the view's confirm button dismiss this
 * dialog.
 */
package com.cyrenex.controlcenter.guildtip;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import com.cyrenex.controlcenter.inland.R;
import com.cyrenex.controlcenter.presets.GuideTipManager;

/**
 * 弹框提示
 */
final class TipDialog extends Dialog {
    /**
     * 消息
     */
    private CharSequence message;
    private TipView tipView;

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param desc    描述
     */
    public TipDialog(Context context, CharSequence desc) {
        super(context, R.style.WeatherTempSettingDialog);
        this.message = desc;
    }

    @Override
    public final void dismiss() {
        super.dismiss();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window type is set before setContentView. A system window type is not tied to an
        // activity window, so the dialog can appear from the plain Context the tasks pass. A
        // getSystemType result of 501 picks the error-level type.
        if (GuideTipManager.getSystemType() == 501) {
            getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
        } else {
            getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }

        setContentView(R.layout.guildtip_activity_layout);
        tipView = (TipView) findViewById(R.id.tipview);
        tipView.setMessage(this.message);
        tipView.dismissListener = new DialogDismissAction(this);
    }
}
