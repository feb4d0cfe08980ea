package com.cyrenex.controlcenter.task.screenshot;

/**
 * Releases the shutter sound held by a ShutterSoundRunnable once its click has played.
 */
final class ShutterSoundReleaseRunnable implements Runnable {
  private ShutterSoundRunnable soundHolder;

  ShutterSoundReleaseRunnable(ShutterSoundRunnable shutterSoundRunnable) {
    soundHolder = shutterSoundRunnable;
  }

  @Override
  public final void run() {
    soundHolder.sound.release();
  }
}
