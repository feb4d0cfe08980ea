package com.cyrenex.controlcenter.view;

import android.view.View;
import android.view.animation.Animation;

/**
 * Animation listener for the action views that acts only when an animation ends; the start and
 * repeat callbacks do nothing.
 */
abstract class AnimationEndListenerBase implements Animation.AnimationListener
{
    /**
     * Takes the view the animation runs on; each subclass keeps its own typed reference to it.
     */
    AnimationEndListenerBase(View view)
    {
    }

    /**
     * Subclasses must supply onAnimationEnd, the only callback that acts.
     */
    @Override
    public void onAnimationStart(Animation animation)
    {
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }
}
