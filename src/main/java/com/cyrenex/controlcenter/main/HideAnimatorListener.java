/*
 * When the hide animation ends, sets the service's container layout to GONE so it is no longer
 * drawn or laid out; ShowAnimatorListener makes it VISIBLE again.
 */
package com.cyrenex.controlcenter.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class HideAnimatorListener extends AnimatorListenerAdapter {
    private ControlCenterService service;
    HideAnimatorListener(final ControlCenterService aService) {
        this.service = aService;
    }
    
    @Override
    public void onAnimationEnd(final Animator animation) {
        service.containerLayout.setVisibility(View.GONE);
    }

}
