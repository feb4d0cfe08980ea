/*
 * Ties an animation to a ControlView: at start it sets the view's transitioning flag and calls its
 * callback's onRefresh when one is set, and at end it calls hideWithFade(200L).
 */
package com.cyrenex.controlcenter.view;

import android.view.animation.Animation;

final class ControlViewAnimationListener implements Animation.AnimationListener {

    private ControlView view;

    ControlViewAnimationListener(ControlView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        view.transitioning = true;
        if (null != view.callback) {
            view.callback.onRefresh();
        }
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        view.hideWithFade(200L);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {

    }
}
