/*
 * When the animation ends, hides the control center with the view's context and then opens the
 * camera, both through static CameraActionView helpers.
 */
package com.cyrenex.controlcenter.view;

import android.view.animation.Animation;

final class CameraAnimationListener extends AnimationEndListenerBase
{
    private CameraActionView actionView;

    CameraAnimationListener(CameraActionView actionView)
    {
        super(actionView);
        this.actionView = actionView;
    }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
        CameraActionView.hideControlCenter(actionView.context);
        CameraActionView.openCamera(actionView);
    }
}
