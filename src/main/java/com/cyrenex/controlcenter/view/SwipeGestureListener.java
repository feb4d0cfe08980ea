/*
 * Gesture listener that consumes nothing: onDown and onFling both return false. The package
 * constructor takes an extra byte and forwards to the private one, and neither keeps the view it
 * is given.
 */
package com.cyrenex.controlcenter.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class SwipeGestureListener
  extends GestureDetector.SimpleOnGestureListener
{
  private SwipeGestureListener(ImageViewClickAnimation imageView) {}
  
  SwipeGestureListener(ImageViewClickAnimation imageView, byte unused)
  {
    this(imageView);
  }
  
  @Override
  public final boolean onDown(MotionEvent event)
  {
    // Returning false tells GestureDetector the down event was not handled, so the detector's
    // onTouchEvent reports false for it.
    return false;
  }
  
  @Override
  public final boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY)
  {
    // Swipe directions are detected but no action is taken
    try
    {
      float deltaY = end.getY() - start.getY();
      float deltaX = end.getX() - start.getX();
      Math.abs(deltaX);
      Math.abs(deltaY);
      Math.abs(velocityX);
      Math.abs(velocityY);
      if (Math.abs(deltaX) > Math.abs(deltaY))
      {
        if (!(Math.abs(deltaX) <= 200.0F) && !(Math.abs(velocityX) <= 200.0F) && deltaX > 0.0F) {}
      }
      else if (Math.abs(deltaY) > 200.0F && Math.abs(velocityY) > 200.0F && deltaY > 0.0F) {}
    }
    catch (Exception exception)
    {
      exception.getMessage();
    }
    return false;
  }
}
