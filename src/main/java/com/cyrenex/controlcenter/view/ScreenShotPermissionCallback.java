package com.cyrenex.controlcenter.view;

import com.cyrenex.controlcenter.permission.OnGrantedListener;
import com.cyrenex.controlcenter.task.screenshot.DefaultScreenShotActivity;

/**
 * Starts the screenshot activity only after permission is granted, passing the request code it was
 * built with.
 */
final class ScreenShotPermissionCallback
  implements OnGrantedListener
{
  private int requestCode;
  private ImageViewClickAnimation view;
  
  ScreenShotPermissionCallback(ImageViewClickAnimation imageView, int requestCode)
  {
    view = imageView;
    this.requestCode = requestCode;
  }
  
  @Override
  public final void onGranted()
  {
    DefaultScreenShotActivity.start(view.getContext(), requestCode);
  }
}
