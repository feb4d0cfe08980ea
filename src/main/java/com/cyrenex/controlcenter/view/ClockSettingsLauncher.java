/*
 * Deferred task that, when run, opens the ChooseAppSettings screen for the clock control, using
 * the context held by the given ImageViewClickAnimation.
 */
package com.cyrenex.controlcenter.view;

import com.cyrenex.controlcenter.main.ChooseAppSettings;
import com.cyrenex.controlcenter.main.ControlType;

final class ClockSettingsLauncher
  implements Runnable
{
  private ImageViewClickAnimation view;
  
  ClockSettingsLauncher(ImageViewClickAnimation imageView)
  {
    view = imageView;
  }
  
  @Override
  public final void run()
  {
    ChooseAppSettings.start(view.context, ControlType.CLOCK_TYPE);
  }
}
