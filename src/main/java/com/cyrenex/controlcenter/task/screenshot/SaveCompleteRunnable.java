package com.cyrenex.controlcenter.task.screenshot;

/**
 * Reports a finished capture on the capturer's main-thread handler, using the file path held by
 * the save listener.
 */
final class SaveCompleteRunnable implements Runnable {
  private ScreenShotSaveListener listener;

  SaveCompleteRunnable(ScreenShotSaveListener listener) {
    this.listener = listener;
  }

  @Override
  public final void run() {
    // finishCapture broadcasts the success with this path and then closes the host activity.
    listener.presenter.finishCapture(true, listener.file.getPath());
  }
}
