/*
 * Animator listener that readies the screenshot preview views when an animation starts and hides
 * the flash view when it ends.
 */
package com.cyrenex.controlcenter.task.screenshot;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class PreviewFadeListener extends AnimatorListenerAdapter
{
    private ScreenshotAnimView preview;

    PreviewFadeListener(ScreenshotAnimView animView)
    {
        preview = animView;
    }

    @Override
    public final void onAnimationEnd(Animator animator)
    {
        preview.flashView.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationStart(Animator animator)
    {
        preview.backgroundView.setAlpha(0.0F);
        preview.backgroundView.setVisibility(View.VISIBLE);
        preview.imageView.setAlpha(0.0F);
        // Resets the offset that PreviewTranslateUpdateListener sets to the animated value times
        // its offset.
        preview.imageView.setTranslationX(.0F);
        preview.imageView.setTranslationY(.0F);
        // Starting at 1 + scale matches what PreviewScaleUpdateListener computes when its
        // interpolated value is 0, so the first frame does not jump.
        preview.imageView.setScaleX(preview.scale + 1.0F);
        preview.imageView.setScaleY(preview.scale + 1.0F);
        preview.imageView.setVisibility(View.VISIBLE);
        preview.flashView.setAlpha(0.0F);
        preview.flashView.setVisibility(View.VISIBLE);
    }
}
