/*
 * Offers six fixed screen timeout choices as buttons and writes the tapped one to the system
 * SCREEN_OFF_TIMEOUT setting. Button i maps to timeoutValues entry i, so the button array and the
 * values array must keep the same order. The current setting is shown by coloring its button,
 * refreshed at construction and whenever the layout becomes visible, not right after a tap. An
 * optional ActionUpdateListener hears of each tap.
 */
package com.cyrenex.controlcenter.view;

import android.content.Context;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.cyrenex.controlcenter.inland.R;

/**
 * Displays screen timeout options
 */
public class ScreenTimeoutLayout extends AnimationTableLayout implements View.OnClickListener {

	private SparseIntArray timeoutValues;
	private Button[] timeoutButtons;
	private Context context;
	private ActionUpdateListener listener;

	public ScreenTimeoutLayout(Context context) {
		super(context);
		initView(context);
	}

	public ScreenTimeoutLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void refreshSelection() {
		try {
			int currentTimeout = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
			// indexOfValue needs an exact match, so a timeout not in the list, such as 45000 ms,
			// leaves every button color unchanged.
			int selectionIndex = timeoutValues.indexOfValue(currentTimeout);

			if (selectionIndex >= 0) {
				for (int i = 0; i < timeoutButtons.length; i++) {
					int color = i == selectionIndex ?
							getResources().getColor(R.color.blue_transparent) : 0xffffffff;
					timeoutButtons[i].setTextColor(color);
				}
			}
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void initView(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.screen_time_out_layout, this);

		timeoutButtons = new Button[6];
		timeoutButtons[0] = (Button) findViewById(R.id.time_out_15s);
		timeoutButtons[1] = (Button) findViewById(R.id.time_out_30s);
		timeoutButtons[2] = (Button) findViewById(R.id.time_out_1m);
		timeoutButtons[3] = (Button) findViewById(R.id.time_out_2m);
		timeoutButtons[4] = (Button) findViewById(R.id.time_out_10m);
		timeoutButtons[5] = (Button) findViewById(R.id.time_out_30m);

		for (Button b : timeoutButtons) {
			b.setOnClickListener(this);
		}

		timeoutValues = new SparseIntArray(6);
		// Milliseconds: 15000 is 15 s and 1800000 is 30 min, in the same order as the buttons
		// above.
		int[] values = {15000, 30000, 60000, 120000, 600000, 1800000};
		for (int i = 0; i < values.length; i++) {
			timeoutValues.put(i, values[i]);
		}

		refreshSelection();
	}

	public final void setListener(ActionUpdateListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			for (int i = 0; i < timeoutButtons.length; i++) {
				if (timeoutButtons[i] == v) {
					try {
						// Writing system settings needs the WRITE_SETTINGS permission; a refused
						// write is only printed.
						Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, timeoutValues.get(i));
					} catch (Throwable t) {
						t.printStackTrace();
					}
					break;
				}
			}

			// The listener is told even when the write failed or the view was not one of the
			// buttons.
			if (listener != null) {
				listener.onActionUpdated();
			}
		}
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (visibility == View.VISIBLE) {
			refreshSelection();
		}
	}
}
