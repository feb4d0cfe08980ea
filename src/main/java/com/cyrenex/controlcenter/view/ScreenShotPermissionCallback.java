package com.cyrenex.controlcenter.view;

import com.cyrenex.controlcenter.permission.OnGrantedListener;
import com.cyrenex.controlcenter.task.screenshot.DefaultScreenShotActivity;

/**
 * Starts the screenshot activity only after permission is granted, passing the window type it was
 * built with.
 */
final class ScreenShotPermissionCallback
  implements OnGrantedListener
{
  private int windowType;
  private ImageViewClickAnimation view;
  
  ScreenShotPermissionCallback(ImageViewClickAnimation imageView, int windowType)
  {
    view = imageView;
    this.windowType = windowType;
  }
  
  @Override
  public final void onGranted()
  {
    DefaultScreenShotActivity.start(view.getContext(), windowType);
  }
}
