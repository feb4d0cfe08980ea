/*
 * Quadratic ease-out that reaches 1 at input 0.8604651 and stays at 1 from there on; input 0.43
 * gives about 0.75.
 */
package com.cyrenex.controlcenter.task.screenshot;

import android.view.animation.Interpolator;

final class EaseOutPartialInterpolator implements Interpolator
{
    EaseOutPartialInterpolator(ScreenshotAnimView animView)
    {
    }

    @Override
    public final float getInterpolation(float value)
    {
        return value < 0.8604651F ? (float) (1.0D - Math.pow(1.0F - value / 0.8604651F, 2.0D)) : 1.0F;
    }
}
