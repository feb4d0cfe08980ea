package com.cyrenex.controlcenter.task.screenshot;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.WindowManager;

/**
 * Removes the overlay window when the animation set ends or is cancelled, and forwards each
 * callback to the caller's listener.
 */
final class ScreenshotAnimatorListener extends AnimatorListenerAdapter {
  private ScreenshotAnimView view;
  private AnimatorListenerAdapter listener;
  private WindowManager windowManager;

  ScreenshotAnimatorListener(ScreenshotAnimView view, AnimatorListenerAdapter listener, WindowManager windowManager) {
    this.view = view;
    this.listener = listener;
    this.windowManager = windowManager;
  }

  @Override
  public final void onAnimationCancel(Animator animation) {
    // The parent check keeps an end that follows a cancel from removing the already removed view a
    // second time.
    if (view.getParent() != null) {
      windowManager.removeView(view);
    }
    listener.onAnimationCancel(animation);
  }

  @Override
  public final void onAnimationEnd(Animator animation) {
    if (view.getParent() != null) {
      windowManager.removeView(view);
    }
    listener.onAnimationEnd(animation);
  }

  @Override
  public final void onAnimationStart(Animator animation) {
    // Puts the preview image on a hardware layer and builds it now, before the first animated
    // frame draws it.
    view.imageView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    view.imageView.buildLayer();
    listener.onAnimationStart(animation);
  }
}
