/*
 * Shows a silent-mode icon chosen by asking a VolumeController: action_silent_on when isSilentMode
 * reports true, action_silent otherwise. The plain icon also shows when the public silentManager
 * field has been set to null. The icon is set on attach and by refreshIcon, but refreshIcon only
 * clears the animating flag when that flag is set. playAnimation gives the fade-in animation a
 * listener holding the requested state and starts the fade-out animation.
 */
package com.cyrenex.controlcenter.view;

import android.content.Context;
import android.util.AttributeSet;

import com.cyrenex.controlcenter.inland.R;
import com.cyrenex.controlcenter.task.VolumeController;

public class SilentActionView extends ImageViewClickAnimation {
    public VolumeController silentManager;

    public SilentActionView(Context context) {
        super(context);
        initManager(context);
    }

    public SilentActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initManager(context);
    }

    public SilentActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initManager(context);
    }
    
    private void initManager(Context context) {
		silentManager = new VolumeController(context);
		silentManager.isSilentMode();
    }

    public final void refreshIcon() {
        // One refresh is skipped per animation: the flag is cleared, so the next call updates the
        // icon.
        if (animating) {
            animating = !animating;
        } else {
            // refresh icon
        	
        	if (silentManager != null && silentManager.isSilentMode()) {
                setImageResource(R.drawable.action_silent_on);
            } else {
                setImageResource(R.drawable.action_silent);
            }
        }
    }

    public final void playAnimation(boolean isSilent) {
        fadeInAnimation.setAnimationListener(new SilentAnimationListener(this, isSilent));
        startAnimation(fadeOutAnimation);
    }
    
    @Override
    protected void onAttachedToWindow() {
    	super.onAttachedToWindow();
    	
    	 if (silentManager != null && silentManager.isSilentMode()) {
             setImageResource(R.drawable.action_silent_on);
         } else {
             setImageResource(R.drawable.action_silent);
         }
    }
}
