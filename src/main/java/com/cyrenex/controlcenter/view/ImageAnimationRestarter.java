/*
 * When the watched animation ends, starts the view's fade-in, so an earlier animation leads
 * straight into it on the same view.
 */
package com.cyrenex.controlcenter.view;

import android.view.animation.Animation;

final class ImageAnimationRestarter
  extends AnimationEndListenerBase
{
  private ImageViewClickAnimation view;
  
  ImageAnimationRestarter(ImageViewClickAnimation imageView)
  {
    super(imageView);
    view = imageView;
  }
  
  @Override
  public final void onAnimationEnd(Animation animation)
  {
    view.startAnimation(view.fadeInAnimation);
  }
}
