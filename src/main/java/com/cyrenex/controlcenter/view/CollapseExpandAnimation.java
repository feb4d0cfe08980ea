/*
 * Animates a ConstraintLayoutCollapseExpand's height between zero and its contentHeight, reading
 * the target's expanded flag each frame: false grows the view, true shrinks it, and the flag
 * itself is never changed here.
 */
package com.cyrenex.controlcenter.view;

import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class CollapseExpandAnimation extends Animation {
    private ConstraintLayoutCollapseExpand target;

    CollapseExpandAnimation(ConstraintLayoutCollapseExpand layout) {
        target = layout;
    }

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation transform) {
        if (!target.expanded) {
            target.getLayoutParams().height = 1;
            target.setVisibility(View.VISIBLE);
            if (interpolatedTime == 1) {
                // On the last frame WRAP_CONTENT replaces the fixed height so the view can follow
                // later content changes.
                target.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
            } else {
                target.getLayoutParams().height = (int) (target.contentHeight * interpolatedTime);
            }
            target.requestLayout();
        } else {
            if (interpolatedTime == 1) {
                target.setVisibility(View.GONE);
            } else {
                // E.g. contentHeight 300 at time 0.25 gives 300 - 75 = 225; the final frame sets
                // GONE instead and leaves the last height in place.
                target.getLayoutParams().height = target.contentHeight - (int) (target.contentHeight * interpolatedTime);
                target.requestLayout();
            }
        }
    }

    @Override
    public final boolean willChangeBounds() {
        return true;
    }
}
