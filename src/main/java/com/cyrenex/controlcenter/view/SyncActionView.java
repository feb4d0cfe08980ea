/*
 * Shows the device-wide automatic sync setting by opacity. Each time it is attached it fades over
 * 300 ms to full opacity when sync is on, and to 0.3 when it is off.
 */
package com.cyrenex.controlcenter.view;

import android.content.ContentResolver;
import android.content.Context;
import android.util.AttributeSet;


public class SyncActionView extends ImageViewClickAnimation{
	
	public SyncActionView(Context context) {
		super(context);
	}

	public SyncActionView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SyncActionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public static boolean isMasterSyncEnabled() {
		boolean isEnabled = false;
		
		try {
			// Any error while reading counts as sync off.
			isEnabled = ContentResolver.getMasterSyncAutomatically();
		} catch (Throwable t) {
			t.printStackTrace();
		}

		return isEnabled;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		if (isMasterSyncEnabled()) {
			animate().setDuration(300L).alpha(1.0f).start();
		} else {
			animate().setDuration(300L).alpha(0.3f).start();
		}
	}

}
