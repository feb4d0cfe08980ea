package com.cyrenex.controlcenter.view;

import android.view.View;

/**
 * Starts the clicked action view's fade-out; its end starts the fade-in, whose listener runs the
 * view's action.
 */
final class FadeOutClickListener implements View.OnClickListener
{
    private ImageViewClickAnimation view;

    FadeOutClickListener(ImageViewClickAnimation view)
    {
        this.view = view;
    }

    @Override
    public final void onClick(View v)
    {
        // Only starts the animation; the action waits for the fade-in that follows the fade-out.
        view.startAnimation(view.fadeOutAnimation);
    }
}
