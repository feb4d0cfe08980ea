package com.cyrenex.controlcenter.task.screenshot;

import android.view.animation.Interpolator;

/**
 * Rises from 0 to 1 and back to 0 as a sine arch, then stays at 0 for the rest.
 */
final class PulseInterpolator implements Interpolator {
  PulseInterpolator(ScreenshotAnimView view) {
  }

  @Override
  public final float getInterpolation(float input) {
    float pulseProgress = 0.60465115f;
    if (input <= pulseProgress) {
      // Input 0.30232558 is half of pulseProgress, so sin(π/2) gives the peak of 1. Input 0 and
      // input pulseProgress both give 0.
      return (float) Math.sin((input / pulseProgress) * Math.PI);
    }
    return 0f;
  }
}
