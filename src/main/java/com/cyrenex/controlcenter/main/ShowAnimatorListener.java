/*
 * Makes the service's container layout VISIBLE as soon as the show animation starts, so the
 * fade-in can be seen; it undoes the GONE set by HideAnimatorListener.
 */
package com.cyrenex.controlcenter.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class ShowAnimatorListener extends AnimatorListenerAdapter {
    private ShowCallback parent;
    ShowAnimatorListener(final ShowCallback callback) {
        this.parent = callback;
    }
    
    @Override
    public void onAnimationStart(final Animator animation) {
        this.parent.service.containerLayout.setVisibility(View.VISIBLE);
    }

}
