/*
 * Once the fade-out ends, swaps the icon to the flash-on or plain flash drawable chosen by the
 * flag given at construction, then fades it back in.
 */
package com.cyrenex.controlcenter.view;

import android.view.animation.Animation;

import com.cyrenex.controlcenter.inland.R;

final class FlashAnimationEndListener
  extends AnimationEndListenerBase
{
  private boolean enabled;
  private ImageViewClickAnimation view;
  
  FlashAnimationEndListener(ImageViewClickAnimation imageView, boolean enabled)
  {
    super(imageView);
    view = imageView;
    this.enabled = enabled;
  }
  
  @Override
  public final void onAnimationEnd(Animation animation)
  {
    view.setImageResource(enabled ? R.drawable.action_flash_on : R.drawable.action_flash);
    // Clearing the fade-in's listener keeps its end from starting another chained step.
    view.fadeInAnimation.setAnimationListener(null);
    view.startAnimation(view.fadeInAnimation);
  }
}
