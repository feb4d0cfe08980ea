/*
 * Flips the drawable's pauseState when the toggle animation ends, so draw keeps one rotation
 * direction for the whole animation.
 */
package com.cyrenex.controlcenter.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class PlayPauseAnimatorListener extends AnimatorListenerAdapter
{
    private PlayPauseDrawable drawable;

    PlayPauseAnimatorListener(PlayPauseDrawable drawable)
    {
        super();
        this.drawable = drawable;
    }

    @Override
    public final void onAnimationEnd(Animator animation)
    {
        drawable.pauseState = !drawable.pauseState;
    }
}
