/*
 * Shows the captured bitmap in a full-screen overlay window and animates it. One part scales and
 * fades the preview, and after a pause a second part moves it toward the top-left. An optional
 * shutter click plays as well. The caller's listener is wrapped so the overlay is removed when the
 * set ends or is cancelled. Every path, including a failed window add or an unusable bitmap,
 * reaches the caller's onAnimationEnd.
 */
package com.cyrenex.controlcenter.task.screenshot;

import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.media.AudioManager;
import android.media.MediaActionSound;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;
import android.view.animation.Interpolator;

import com.cyrenex.controlcenter.core.DisplayUtils;
import com.cyrenex.controlcenter.task.VolumeController;

final class ScreenshotAnimator {
  static Handler mainHandler = new Handler(Looper.getMainLooper());

  public static void showScreenshotAnimation(final Context context, final Bitmap bitmap,
                                             final int windowType,
                                             final AnimatorListenerAdapter listener) {
    // A null or recycled bitmap skips the overlay and goes straight to the listener's end.
    if (bitmap != null && !bitmap.isRecycled()) {
      VolumeController volumeController = new VolumeController(context);
      // The shutter click plays only on API 16 or later, outside silent mode, and with music
      // volume above zero.
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
          && !volumeController.isSilentMode() && volumeController.getCurrentVolume(AudioManager.STREAM_MUSIC) > 0) {
        final MediaActionSound sound = new MediaActionSound();
        sound.load(MediaActionSound.SHUTTER_CLICK);
        // The click plays 200 ms later; ShutterSoundRunnable then schedules the sound's release.
        mainHandler.postDelayed(new ShutterSoundRunnable(sound), 200);
      }
      WindowManager wm =
          (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
      // The overlay is a full-screen translucent window of the caller's type and is shown even
      // over the lock screen.
      WindowManager.LayoutParams params =
          new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
              WindowManager.LayoutParams.MATCH_PARENT, 0, 0,
              windowType,
              WindowManager.LayoutParams.FLAG_FULLSCREEN
                  | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                  | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                  | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
              PixelFormat.TRANSLUCENT);
      params.setTitle("ScreenshotAnimation");
      final ScreenshotAnimView view = new ScreenshotAnimView(context);
      view.imageView.setImageBitmap(bitmap);
      view.requestLayout();
      view.requestFocus();
      try {
        // If the window manager rejects the overlay, for example because the window type is not
        // allowed, the listener ends at once with a null animator.
        wm.addView(view, params);
      } catch (Exception e) {
        listener.onAnimationEnd(null);
        return;
      }
      AnimatorSet set = new AnimatorSet();

      Interpolator pulseInterpolator = new PulseInterpolator(view);
      Interpolator delayedInterpolator = new DelayedInterpolator(view);
      ValueAnimator zoomAnim = ValueAnimator.ofFloat(0f, 1f);
      zoomAnim.setDuration(430L);
      zoomAnim.addListener(new PreviewFadeListener(view));
      zoomAnim.addUpdateListener(new PreviewScaleUpdateListener(view, delayedInterpolator, pulseInterpolator));

      ValueAnimator dismissAnim = ValueAnimator.ofFloat(0f, 1f);

      // Zoom and dismiss each run 430 ms, with a 500 ms delay before the dismiss, so the sequence
      // takes about 1360 ms in total.
      dismissAnim.setStartDelay(500);
      dismissAnim.addListener(new PreviewHideListener(view));
      Interpolator interpolator = new EaseOutPartialInterpolator(view);
      // The target offset keeps 45% of the half-size distance from the centre. For example, width
      // 1080 with 60 px padding gives (1080 − 120) / 2 = 480 and to.x = −480 + 216 = −264.
      float finalTranslationX = (DisplayUtils.getScreenWidth() - view.padding * 2) / 2f;
      float finalTranslationY = (DisplayUtils.getScreenHeight() - view.padding * 2) / 2f;
      PointF to = new PointF((-finalTranslationX + (finalTranslationX * 0.45f)), (-finalTranslationY + (finalTranslationY * 0.45f)));
      dismissAnim.setDuration(430L);
      dismissAnim.addUpdateListener(new PreviewTranslateUpdateListener(view, interpolator, to));

      // playSequentially starts the dismiss animation only after the zoom finishes.
      set.playSequentially(zoomAnim, dismissAnim);
      set.addListener(new ScreenshotAnimatorListener(view, listener, wm));
      // The start is posted to the main-looper handler, so it runs on the main thread.
      mainHandler.post(new AnimatorStartRunnable(set));
    } else {
      listener.onAnimationEnd(null);
    }
  }

}
