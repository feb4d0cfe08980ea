/*
 * After the animation ends, hides the control center through the view's context, then launches the
 * tool app identified by the tag string given at construction.
 */
package com.cyrenex.controlcenter.view;

import android.view.animation.Animation;

final class ImageAnimationTagListener
  extends AnimationEndListenerBase
{
  private ImageViewClickAnimation view;
  private String tag;
  
  ImageAnimationTagListener(ImageViewClickAnimation imageView, String tag)
  {
    super(imageView);
    view = imageView;
    this.tag = tag;
  }
  
  @Override
  public final void onAnimationEnd(Animation animation)
  {
    ImageViewClickAnimation.hideControlCenter(view.context);
    ImageViewClickAnimation.launchToolApp(view, tag);
  }
}
