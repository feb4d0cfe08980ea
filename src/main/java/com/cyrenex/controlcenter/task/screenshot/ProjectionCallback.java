/*
 * Receives the result of the system's screen-capture consent screen.
 */
package com.cyrenex.controlcenter.task.screenshot;

import android.content.Intent;

public interface ProjectionCallback {
  void onProjectionResult(int resultCode, Intent data);
}
