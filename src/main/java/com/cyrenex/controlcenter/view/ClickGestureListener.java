/*
 * Gesture listener that measures a fling's direction and distance but never consumes a touch:
 * onDown and every onFling path return false, and the layout given to either constructor is not
 * stored.
 */
package com.cyrenex.controlcenter.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class ClickGestureListener extends GestureDetector.SimpleOnGestureListener {
    private ClickGestureListener(ConstraintLayoutClickAnimation layout) {
    }

    ClickGestureListener(ConstraintLayoutClickAnimation layout, byte marker) {
        this(layout);
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        return false;
    }

    /**
     * Both limits are exclusive: a fling must exceed 200 pixels of travel and 200 pixels per
     * second of velocity to pass a check.
     */
    private static final int SWIPE_MIN_DISTANCE = 200;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        try {
            float diffY = e2.getY() - e1.getY();
            float diffX = e2.getX() - e1.getX();
            // The larger of the two offsets picks the axis; e.g. dx 250, dy 100, vx 150 is
            // horizontal, passes the distance check but fails the velocity check, returning false.
            if (Math.abs(diffX) > Math.abs(diffY)) {
                if (Math.abs(diffX) <= SWIPE_MIN_DISTANCE) {
                    return false;
                }
                if (Math.abs(velocityX) <= SWIPE_THRESHOLD_VELOCITY) {
                    return false;
                }
            } else {
                if (Math.abs(diffY) > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
