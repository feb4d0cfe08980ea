/*
 * When the watched animation ends, starts the view's fade-out, chaining the two animations on the
 * same ImageViewClickAnimation.
 */
package com.cyrenex.controlcenter.view;

import android.view.animation.Animation;

final class AnimationRestartListener
  extends AnimationEndListenerBase
{
  private ImageViewClickAnimation view;
  
  AnimationRestartListener(ImageViewClickAnimation imageView)
  {
    super(imageView);
    view = imageView;
  }
  
  @Override
  public final void onAnimationEnd(Animation animation)
  {
    view.startAnimation(view.fadeOutAnimation);
  }
}
