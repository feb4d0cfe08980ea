/*
 * Gives the capturer a context and a way to close the screen that hosts it.
 */
package com.cyrenex.controlcenter.task.screenshot;

import android.content.Context;

public interface ActivityHost {
  Context getContext();
  void finish();
}
