package com.cyrenex.controlcenter.task.screenshot;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.Toast;

import java.io.File;

/**
 * The end or the cancel of the animation, whichever comes first, reports success with the file
 * path; a cancel is followed by an end, which then does nothing.
 */
final class ScreenShotSaveListener extends AnimatorListenerAdapter {

  private String message;
  private boolean done;
  final ScreenShotCapturer presenter;
  final File file;
  ScreenShotSaveListener(ScreenShotCapturer presenter, File file, String message) {
    this.presenter = presenter;
    this.file = file;
    this.message = message;
  }

  private void notifyDone() {
    if (done) {
      return;
    }
    done = true;
    // Posted to the main looper, so finishCapture runs on the main thread.
    presenter.handler.post(new SaveCompleteRunnable(this));
    Toast.makeText(presenter.context, message, Toast.LENGTH_SHORT).show();
  }

  @Override
  public final void onAnimationCancel(Animator animation) {
    notifyDone();
  }

  @Override
  public final void onAnimationEnd(Animator animation) {
    notifyDone();
  }
}
