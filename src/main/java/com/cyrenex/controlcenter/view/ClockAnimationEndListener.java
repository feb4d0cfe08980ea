package com.cyrenex.controlcenter.view;

import android.view.animation.Animation;

final class ClockAnimationEndListener extends AnimationEndListenerBase {
    private ClockActionView clockView;

    ClockAnimationEndListener(ClockActionView v) {
        super(v);
        clockView = v;
    }

    @Override
    public final void onAnimationEnd(final Animation animation) {
        ClockActionView.launchClockApp(clockView.context);
        ClockActionView.access$1000(clockView);
    }
}
