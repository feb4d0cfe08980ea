/*
 * Starts an animator set when run, so ScreenshotAnimator can post the start to the main thread.
 */
package com.cyrenex.controlcenter.task.screenshot;

import android.animation.AnimatorSet;

final class AnimatorStartRunnable implements Runnable {
  private AnimatorSet animatorSet;
  AnimatorStartRunnable(AnimatorSet set) {
    animatorSet = set;
  }

  @Override
  public final void run() {
    animatorSet.start();
  }
}
