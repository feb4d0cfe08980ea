/*
 * At the end of the silent action's animation, sets the ringer to silent or normal to match the
 * flag given at construction, updates the icon, then sets the view's animating flag.
 */
package com.cyrenex.controlcenter.view;

import android.media.AudioManager;
import android.view.animation.Animation;

import com.cyrenex.controlcenter.inland.R;

final class SilentAnimationListener extends AnimationEndListenerBase
{
    private SilentActionView actionView;
    private boolean silent;

    SilentAnimationListener(SilentActionView actionView, boolean silent)
    {
        super(actionView);
        this.actionView = actionView;
        this.silent = silent;
    }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
        try
        {
            if (silent)
            {
                // With no AudioManager the ringer is left alone, but the icon and the animating
                // flag are still updated.
                if (actionView.silentManager.audioManager != null)
                {
                    actionView.silentManager.audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                }
                actionView.setImageResource(R.drawable.action_silent_on);
            }
            else
            {
                if (actionView.silentManager.audioManager != null)
                {
                    actionView.silentManager.audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                }
                actionView.setImageResource(R.drawable.action_silent);
            }
            // Any exception skips this, leaving animating unset.
            actionView.animating = true;
        }
        catch (Throwable e)
        {
            //Discard animation end exceptions
        }
    }
}
