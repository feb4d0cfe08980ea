/*
 * Runs on the main-thread handler about 300 ms after the virtual display starts mirroring. It
 * reads the frame fields that ScreenShotCapturer set up, and it releases them in the same run.
 */
package com.cyrenex.controlcenter.task.screenshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.cyrenex.controlcenter.inland.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Grabs the frame, picks a writable folder, starts the animation and a background save, and always
 * tears down the projection and the image reader.
 */
final class ScreenShotCaptureTask implements Runnable {
  private ScreenShotCapturer presenter;
  ScreenShotCaptureTask(ScreenShotCapturer presenter) {
    this.presenter = presenter;
  }

  @Override
  public final void run() {
    Bitmap bitmap = presenter.captureBitmap();
    // A null frame means no image was ready or the reader could not supply one. Failure is
    // reported and the host activity closes.
    if (bitmap == null) {
      presenter.finishCapture(false, null);
    } else {
      Context context = presenter.context;
      // The first choice is Pictures/Screenshots on shared storage; mkdirs also creates a missing
      // Pictures folder.
      File saveDir = Environment
          .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
      //noinspection SpellCheckingInspection
      String filePath = saveDir.getAbsolutePath() + "/Screenshots";

      File fileFolder = new File(filePath);
      if (!fileFolder.exists()) {
        fileFolder.mkdirs();
      }

      // If the public folder still does not exist after mkdirs, the app's private files directory
      // is used, which needs no storage permission.
      if (!fileFolder.exists()) {
        File fallbackSaveDir = context.getFilesDir();
        //noinspection SpellCheckingInspection
        File fallback = new File(fallbackSaveDir, "Screenshots");
        if (!fallback.exists()) {
          fallback.mkdirs();
        }

        fileFolder = fallback;
      }
      // A folder that exists but cannot be written to also ends the capture as a failure.
      if (!fileFolder.canWrite()) {
        presenter.finishCapture(false, null);
      } else {
        //noinspection SpellCheckingInspection
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        //noinspection SpellCheckingInspection
        String fileName = df.format(new Date()) + ".png";
        // Names have one-second resolution, so two captures within the same second share one name.
        // saveBitmap then overwrites the first file.
        final File file = new File(fileFolder, fileName);

        //noinspection SpellCheckingInspection
        String message = context.getString(R.string
            .advance_screenshot_save_dir) + ": " + file.getParent();
        // The animation listener, not the save thread, reports success. It does so when the
        // animation ends or is cancelled.
        ScreenshotAnimator
            .showScreenshotAnimation(context, bitmap, presenter.windowType,
                new ScreenShotSaveListener(presenter, file, message));
        // The save runs in parallel with the animation. It reads the same bitmap, which was
        // already copied out of the image reader, so the teardown below does not affect it.
        Runnable saveRunnable = new BitmapSaveRunnable(presenter, bitmap, file);
        new Thread(saveRunnable).start();
      }
    }

    // Releases the display, projection and reader on every path, success or failure, so the
    // capture indicator stops.
    if (presenter.virtualDisplay != null) {
      presenter.virtualDisplay.release();
      presenter.virtualDisplay = null;
    }
    if (presenter.mediaProjection != null) {
      presenter.mediaProjection.stop();
      presenter.mediaProjection = null;
    }
    if (presenter.imageReader != null) {
      presenter.imageReader.close();
      presenter.imageReader = null;
    }
  }
}
