/*
 * When the rotate action's animation ends, applies the locked or unlocked look, writes the system
 * auto-rotate setting through the view's settingsContext, then sets the view's animating flag.
 */
package com.cyrenex.controlcenter.view;

import android.provider.Settings;
import android.view.animation.Animation;

import com.cyrenex.controlcenter.inland.R;

final class RotateAnimationListener extends AnimationEndListenerBase
{
    private RotateActionView actionView;
    private boolean rotationLocked;

    RotateAnimationListener(RotateActionView actionView, boolean rotationLocked)
    {
        super(actionView);
        this.actionView = actionView;
        this.rotationLocked = rotationLocked;
    }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
        try
        {
            // Locked means auto-rotation is off: ACCELEROMETER_ROTATION is written as 0, and as 1
            // when unlocked.
            if (rotationLocked)
            {
                // The look changes before the write, so a refused write still shows the new icon
                // and background.
                actionView.setBackgroundResource(R.drawable.corner_background_yellow);
                actionView.setImageResource(R.drawable.action_lock_rotate);
                // Writing this system setting needs the app to be allowed to modify settings. A
                // refusal lands in the catch and animating stays false.
                Settings.System.putInt(actionView.settingsContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
            }
            else
            {
                actionView.setBackgroundResource(R.drawable.corner_background);
                actionView.setImageResource(R.drawable.action_rotate);
                Settings.System.putInt(actionView.settingsContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
            }
            actionView.animating = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
