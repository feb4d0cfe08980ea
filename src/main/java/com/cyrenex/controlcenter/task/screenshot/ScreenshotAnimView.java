/*
 * Inflates the screenshot overlay layout and exposes its background, image and flash views for the
 * animation listeners. It computes a padding and a scale from screen width when it is built.
 * Touches on it are consumed.
 */
package com.cyrenex.controlcenter.task.screenshot;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cyrenex.controlcenter.core.DisplayUtils;
import com.cyrenex.controlcenter.inland.R;

final class ScreenshotAnimView extends FrameLayout {
  private final Context context;

  float scale;
  float padding;
  ImageView backgroundView;
  ImageView imageView;
  ImageView flashView;
  public ScreenshotAnimView(Context context) {
    super(context);
    this.context = context;
    LayoutInflater.from(this.context)
        .inflate(R.layout.screenshot_anim_layout, this);
    // Padding is 20 dp in pixels, and scale is that padding over the screen width. For example, 60
    // px on a 1080 px screen gives a scale of about 0.0556.
    padding = DisplayUtils.dpToPx(20f);
    scale = padding / DisplayUtils.getScreenWidth();
    backgroundView = findViewById(R.id.screenshot_background);
    imageView = findViewById(R.id.screenshot_img);
    flashView = findViewById(R.id.screenshot_flash);
    setOnTouchListener(new ConsumeTouchListener(this));
  }
}
