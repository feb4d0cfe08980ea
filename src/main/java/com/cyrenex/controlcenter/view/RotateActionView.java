/*
 * Shows whether system auto-rotate is on by reading Settings.System.ACCELEROMETER_ROTATION on each
 * check: 1 means on, and any other value or a missing one (default 0) means off. On shows
 * action_rotate over corner_background, and off shows action_lock_rotate over
 * corner_background_yellow. The icon is set when attached and by handleClick, which only clears
 * the animating flag while that flag is set. playAnimation gives the fade-in animation a listener
 * holding the requested locked state, then starts the fade-out animation.
 */
package com.cyrenex.controlcenter.view;

import android.content.Context;
import android.provider.Settings;
import android.util.AttributeSet;

import com.cyrenex.controlcenter.inland.R;

/**
 * Screen rotation / screen rotation lock
 */
public class RotateActionView extends ImageViewClickAnimation{

	public Context settingsContext;

	public RotateActionView(Context context) {
		super(context);
		initContext(context);
	}

	public RotateActionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initContext(context);
	}

	public RotateActionView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initContext(context);
	}
	
	private void initContext(Context context) {
		this.settingsContext = context;
		
		isRotationEnabled();
	}

	private void updateIcon() {
		if (isRotationEnabled()) {
			setBackgroundResource(R.drawable.corner_background);
			setImageResource(R.drawable.action_rotate);
		} else {
			setBackgroundResource(R.drawable.corner_background_yellow);
			setImageResource(R.drawable.action_lock_rotate);
		}
	}

	public final void playAnimation(boolean rotationLocked) {
		
		fadeInAnimation.setAnimationListener(new RotateAnimationListener(this, rotationLocked));
		
		startAnimation(fadeOutAnimation);
	}

	/**
	 * @return <code>true</code> if auto rotate is enabled, <code>false</code> otherwise
	 */
	public final boolean isRotationEnabled() {
		return Settings.System.getInt(settingsContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
	}
	
	public final void handleClick() {
		if (animating) {
			animating = !animating;
		} else {
			// refresh icon
			updateIcon();
		}
	}

	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		updateIcon();
	}
}
