package com.cyrenex.controlcenter.task.screenshot;

import android.annotation.TargetApi;
import android.media.MediaActionSound;
import android.os.Build;

/**
 * Plays the shutter click, then schedules the release of the sound's resources.
 */
final class ShutterSoundRunnable implements Runnable {
  final MediaActionSound sound;
  ShutterSoundRunnable(MediaActionSound sound) {
    this.sound = sound;
  }
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  @Override
  public final void run() {
    sound.play(MediaActionSound.SHUTTER_CLICK);
    // The release waits 200 ms, so the click is not cut off, and it runs on the same main-looper
    // handler.
    ScreenshotAnimator.mainHandler.postDelayed(new ShutterSoundReleaseRunnable(this), 200);
  }

}
