/*
 * Gesture listener that ignores touches: onDown and onFling both return false, and the layout
 * passed to either constructor is never stored.
 */
package com.cyrenex.controlcenter.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class AnimationGestureListener extends GestureDetector.SimpleOnGestureListener {
    private AnimationGestureListener(ConstraintLayoutAnimation layout) {
    }

    /**
     * The byte parameter is unused; it only gives this package-visible constructor a signature
     * different from the private one.
     */
    AnimationGestureListener(ConstraintLayoutAnimation layout, byte marker) {
        this(layout);
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
