package com.cyrenex.controlcenter.view;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Gives a PlayPauseView a round outline, the circle it draws, so its clip and shadow are round.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
final class CircleOutlineProvider extends ViewOutlineProvider
{
    private PlayPauseView view;

    CircleOutlineProvider(PlayPauseView view)
    {
        this.view = view;
    }

    @Override
    public final void getOutline(View v, Outline outline)
    {
        // The oval fills the view's bounds, so a view that is not square gets an ellipse.
        outline.setOval(0, 0, view.getWidth(), view.getHeight());
    }
}
