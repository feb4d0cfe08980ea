/*
 * When a ViewPropertyAnimator finishes, detaches this listener, hides the ControlView with GONE
 * and clears the transitioning flag that ControlViewAnimationListener sets at animation start.
 */
package com.cyrenex.controlcenter.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

final class HideAnimatorListener extends AnimatorListenerAdapter {

    private ControlView view;
    private ViewPropertyAnimator animator;

    HideAnimatorListener(ControlView view, ViewPropertyAnimator animator) {
        this.view = view;
        this.animator = animator;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // A view's ViewPropertyAnimator keeps its listener for later animations, so clearing it
        // stops this code from rerunning.
        animator.setListener(null);
        view.setVisibility(View.GONE);

        view.transitioning = false;
    }
}
