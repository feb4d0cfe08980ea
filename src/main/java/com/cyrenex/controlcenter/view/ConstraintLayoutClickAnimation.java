/*
 * A constraint layout that grows to 1.1 times its size over 150 ms when touched and returns to
 * full size on release or cancel. Every touch is also passed to a gesture detector built around
 * ClickGestureListener.
 */
package com.cyrenex.controlcenter.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class ConstraintLayoutClickAnimation extends ConstraintLayout {
  /**
   * Scale applied while pressed, on both axes.
   */
  private float pressScale = 1.1f;

  private GestureDetector gestureDetector;

  public ConstraintLayoutClickAnimation(Context context) {
    super(context);
    initGestureDetector(context);
  }

  public ConstraintLayoutClickAnimation(Context context, AttributeSet attrs) {
    super(context, attrs);
    initGestureDetector(context);
  }

  public ConstraintLayoutClickAnimation(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initGestureDetector(context);
  }

  private void initGestureDetector(Context context) {
    gestureDetector = new GestureDetector(context, new ClickGestureListener(this, (byte) 0));
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (event != null) {
      gestureDetector.onTouchEvent(event);
      
      // Press/release scale animation
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          // A ViewPropertyAnimator starts by itself on the next frame, and a new scale request
          // replaces a running one. Quick taps therefore reverse smoothly from the current size.
          animate()
            .scaleX(pressScale)
            .scaleY(pressScale)
            .setDuration(150);
          break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
          animate()
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(150);
          break;
      }
    }
    // The detector's return value is ignored; consumption follows ConstraintLayout's own handling.
    return super.onTouchEvent(event);
  }
}
