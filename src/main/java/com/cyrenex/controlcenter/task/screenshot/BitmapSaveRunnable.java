/*
 * Writes a captured bitmap to its file through the capturer's synchronized saveBitmap;
 * ScreenShotCaptureTask runs it on a new thread while the animation plays.
 */
package com.cyrenex.controlcenter.task.screenshot;

import android.graphics.Bitmap;

import java.io.File;

final class BitmapSaveRunnable implements Runnable {
  private ScreenShotCapturer presenter;
  private Bitmap bitmap;
  private File file;
  BitmapSaveRunnable(ScreenShotCapturer presenter,
                            Bitmap bitmap, File file) {

    this.presenter = presenter;
    this.bitmap = bitmap;
    this.file = file;
  }

  @Override
  public final void run() {
    presenter.saveBitmap(bitmap, file.getPath());
  }
}
