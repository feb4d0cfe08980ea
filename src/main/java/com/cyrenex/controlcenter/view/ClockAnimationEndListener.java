/*
 * When an animation ends, calls ClockActionView.hideControlCenter with the clock view's context,
 * then ClockActionView.openClockApp with the view, in that order.
 */
package com.cyrenex.controlcenter.view;

import android.view.animation.Animation;

final class ClockAnimationEndListener extends AnimationEndListenerBase {
    private ClockActionView clockView;

    ClockAnimationEndListener(ClockActionView clockView) {
        super(clockView);
        this.clockView = clockView;
    }

    @Override
    public final void onAnimationEnd(final Animation animation) {
        ClockActionView.hideControlCenter(clockView.context);
        ClockActionView.openClockApp(clockView);
    }
}
