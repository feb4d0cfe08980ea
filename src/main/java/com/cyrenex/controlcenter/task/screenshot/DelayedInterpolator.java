package com.cyrenex.controlcenter.task.screenshot;

import android.view.animation.Interpolator;

/**
 * Holds output at 0 for an early part of the animation, then rises toward 1 at the end.
 */
final class DelayedInterpolator implements Interpolator {
  DelayedInterpolator(ScreenshotAnimView view) {
  }

  @Override
  public final float getInterpolation(float input) {
    float delayProgress = 0.60465115f;
    float totalProgress = 0.39534885f;
    // For example, input 0.8 gives (0.8 − 0.60465115) / 0.39534885 ≈ 0.494, and input 1.0 gives
    // exactly 1.
    if (input < 0.30232558f) {
      return 0f;
    }
    return ((input - delayProgress) / totalProgress);
  }

}
