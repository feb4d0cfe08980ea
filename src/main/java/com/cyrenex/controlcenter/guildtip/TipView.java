/*
 * Layout holding the tip text and a confirm button. After inflation it binds both views, and it
 * forwards confirm-button clicks to dismissListener, which the owning activity or dialog sets.
 */
package com.cyrenex.controlcenter.guildtip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrenex.controlcenter.inland.R;

public class TipView extends RelativeLayout implements View.OnClickListener {
	private TextView messageView;
	private TextView iKnowView;
	TipDismissListener dismissListener;

	public TipView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Works only after onFinishInflate has bound messageView.
	 */
	public final void setMessage(CharSequence charSequence) {
		messageView.setText(charSequence);
	}

	@Override
	public void onClick(View v) {
		// Does nothing until an owner sets the listener.
		if (dismissListener != null && v.getId() == R.id.iknow) {
			dismissListener.onAction();
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.messageView = (TextView) this.findViewById(R.id.messageView);
		this.iKnowView = (TextView) this.findViewById(R.id.iknow);
		this.iKnowView.setOnClickListener(this);
	}
}
