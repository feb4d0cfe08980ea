/*
 * When an animation ends, removes the preview background and image from layout and drops the
 * image's layer.
 */
package com.cyrenex.controlcenter.task.screenshot;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class PreviewHideListener extends AnimatorListenerAdapter
{
    private ScreenshotAnimView preview;

    PreviewHideListener(ScreenshotAnimView animView)
    {
        preview = animView;
    }

    @Override
    public final void onAnimationEnd(Animator animator)
    {
        preview.backgroundView.setVisibility(View.GONE);
        preview.imageView.setVisibility(View.GONE);
        // LAYER_TYPE_NONE releases any off-screen layer the image view was rendering into.
        preview.imageView.setLayerType(View.LAYER_TYPE_NONE, null);
    }
}
