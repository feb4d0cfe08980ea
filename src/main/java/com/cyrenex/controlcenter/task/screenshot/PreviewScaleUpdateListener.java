/*
 * Update listener that drives the preview's background, image and flash from the animated value on
 * each frame: the image fades in and shrinks, the background darkens, and the flash follows its
 * own curve.
 */
package com.cyrenex.controlcenter.task.screenshot;

import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

final class PreviewScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener
{
    private ScreenshotAnimView preview;

    private Interpolator fadeInterpolator;

    private Interpolator scaleInterpolator;

    PreviewScaleUpdateListener(ScreenshotAnimView animView, Interpolator scaleInterp, Interpolator fadeInterp)
    {
        preview = animView;
        scaleInterpolator = scaleInterp;
        fadeInterpolator = fadeInterp;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator)
    {
        float value = (float) valueAnimator.getAnimatedValue();
        // With preview.scale 0, the scale goes from 1.0 at interpolation 0 to about 0.725 at
        // interpolation 1.
        float scale = 1.0F + preview.scale - 0.27499998F * scaleInterpolator.getInterpolation(value);
        // Background alpha tops out at 0.5.
        preview.backgroundView.setAlpha(0.5F * scaleInterpolator.getInterpolation(value));
        preview.imageView.setAlpha(value);
        preview.imageView.setScaleX(scale);
        preview.imageView.setScaleY(scale);
        preview.flashView.setAlpha(fadeInterpolator.getInterpolation(value));
    }
}
