/*
 * Gesture listener that declines the down event and inspects flings without ever consuming one,
 * since every path returns false.
 */
package com.cyrenex.controlcenter.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class FlingGestureListener extends GestureDetector.SimpleOnGestureListener
{
    /**
     * The layout argument is not stored.
     */
    private FlingGestureListener(RelativeLayoutClickAnimation layout)
    {
    }

    FlingGestureListener(RelativeLayoutClickAnimation layout, byte marker)
    {
        this(layout);
    }

    @Override
    public final boolean onDown(MotionEvent e)
    {
        return false;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        //Swipes are measured but never consumed
        float diffY = 0f;
        try
        {
            diffY = e2.getY() - e1.getY();
            float diffX = e2.getX() - e1.getX();
            // For a mainly horizontal fling, a distance of 200 or less, or a speed of 200 per
            // second or less, returns early.
            if (Math.abs(diffX) > Math.abs(diffY))
            {
                if (Math.abs(diffX) <= 200f)
                {
                    return false;
                }
                if (Math.abs(velocityX) <= 200f)
                {
                    return false;
                }
            }
        }
        catch (Exception e)
        {
            // If reading the events throws, diffY may stay 0f and the vertical check below then
            // fails.
            e.printStackTrace();
        }
        if (Math.abs(diffY) > 200f)
        {
            Math.abs(velocityY);
        }
        return false;
    }
}
