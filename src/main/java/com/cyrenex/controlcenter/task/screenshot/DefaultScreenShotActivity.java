/*
 * Hosts the system screen-capture permission request and hands its result to a ScreenShotCapturer.
 * start() launches the activity with the overlay window type. onCreate builds the capturer and
 * then asks the system for capture consent. onActivityResult forwards an approved result to the
 * capturer, or reports failure and closes. The capturer later finishes this activity through
 * ActivityHost once the capture ends.
 */
package com.cyrenex.controlcenter.task.screenshot;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cyrenex.controlcenter.core.DebugLog;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class DefaultScreenShotActivity extends Activity implements ActivityHost {
  private static final String TAG = DefaultScreenShotActivity.class.getSimpleName();

  /**
   * Window type used for the screenshot animation overlay.
   */
  private static final String EXTRA_WINDOW_TYPE = "window_type";
  private ProjectionCallback presenter;

  /**
   * The window type passed here becomes the overlay type that ScreenshotAnimator uses for the
   * animation window.
   */
  public static void start(Context context, int windowType) {
    Intent intent = new Intent(context, DefaultScreenShotActivity.class);
    intent.putExtra(EXTRA_WINDOW_TYPE, windowType);
    // Starting an activity from a non-Activity context such as a service or receiver requires
    // FLAG_ACTIVITY_NEW_TASK.
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    android.support.b.a.g.startActivity(context, intent, 0);
  }

  @Override
  public final Context getContext() {
    // Returns the application context, so the capturer's toasts, broadcasts and system services do
    // not hold this activity.
    return getApplicationContext();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    DebugLog.log(TAG, "  resultCode=" + resultCode + " ,requestCode=" + requestCode);
    super.onActivityResult(requestCode, resultCode, data);
    // Only request code 100 with RESULT_OK and non-null data goes on. A denied or cancelled
    // consent shows the failure toast and closes the activity.
    if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
      presenter.onProjectionResult(resultCode, data);
    } else {
      ScreenShotCapturer.notifyResult(false, null);
      finish();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Window w = getWindow();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      w.getDecorView().setSystemUiVisibility(
          View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
      w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      w.setStatusBarColor(Color.TRANSPARENT);
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
    // The window type defaults to TYPE_APPLICATION_OVERLAY when no intent or extra is present.
    int windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
    if (getIntent() != null) {
      windowType = getIntent().getIntExtra(EXTRA_WINDOW_TYPE, WindowManager.LayoutParams
          .TYPE_APPLICATION_OVERLAY);
    }
    // The presenter must exist before the consent request, because onActivityResult forwards the
    // result to it.
    presenter = new ScreenShotCapturer(this, windowType);
    try {
      // The request code 100 used below must match the check in onActivityResult. If the service
      // lookup or the launch throws, the failure path reports the error and closes the activity.
      MediaProjectionManager manager =
          (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
      //noinspection SpellCheckingInspection
      startActivityForResult(manager.createScreenCaptureIntent(), 100);
    } catch (Exception e) {
      DebugLog.log(TAG, " fail  e:" + e.toString());
      ScreenShotCapturer.notifyResult(false, null);
      finish();
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Replaces the stored intent, so later getIntent calls see the newest extras.
    setIntent(intent);
  }
}
