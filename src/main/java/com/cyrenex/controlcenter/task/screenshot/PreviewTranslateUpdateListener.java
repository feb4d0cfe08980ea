/*
 * Update listener that shrinks, fades and slides the preview image toward an offset on each frame
 * while the background fades out from 0.5; it starts at the 0.725 + scale size that the scale
 * listener ends on.
 */
package com.cyrenex.controlcenter.task.screenshot;

import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.view.animation.Interpolator;

final class PreviewTranslateUpdateListener implements ValueAnimator.AnimatorUpdateListener
{
    private ScreenshotAnimView preview;

    private Interpolator translateInterpolator;

    private PointF translation;

    PreviewTranslateUpdateListener(ScreenshotAnimView animView, Interpolator interpolator, PointF offset)
    {
        preview = animView;
        translateInterpolator = interpolator;
        translation = offset;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator)
    {
        float value = (float) valueAnimator.getAnimatedValue();
        // With preview.scale 0, the scale falls from 0.725 toward about 0.45 at interpolation 1.
        float scale = 0.725F + preview.scale - 0.27500004F * translateInterpolator.getInterpolation(value);
        preview.backgroundView.setAlpha(.5f * (1.0F - value));
        preview.imageView.setAlpha(1.0F - translateInterpolator.getInterpolation(value));
        preview.imageView.setScaleX(scale);
        preview.imageView.setScaleY(scale);
        // Translation is linear in the raw value: at 0.5 with offset (200, -100) the image sits at
        // (100, -50).
        preview.imageView.setTranslationX(translation.x * value);
        preview.imageView.setTranslationY(value * translation.y);
    }
}
