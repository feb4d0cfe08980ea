/*
 * Swallows every touch on the screenshot overlay so nothing reaches the views beneath it while it
 * is shown.
 */
package com.cyrenex.controlcenter.task.screenshot;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener implements View.OnTouchListener {
  ConsumeTouchListener(ScreenshotAnimView view) {
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event) {
    // Returning true marks each event as consumed, whatever its action.
    return true;
  }

}
