/*
 * A constraint layout that plays an animation when its visibility actually changes. Becoming
 * visible plays slide up, slide-left-in, slide-right-in or fade-in, or nothing, as chosen by
 * animationType. Becoming hidden fades out only for type 3, and the layout is disabled when hidden
 * and enabled when shown. The layout listens to all five animations and clears its animation when
 * any one ends. Touches are also passed to a gesture detector built around
 * AnimationGestureListener.
 */
package com.cyrenex.controlcenter.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;

import com.cyrenex.controlcenter.inland.R;

public class ConstraintLayoutAnimation extends ConstraintLayout
  implements Animation.AnimationListener {
  private Animation fadeIn;
  private Animation fadeOut;
  private Animation slideUp;
  private Animation slideLeftIn;
  private Animation slideRightIn;
  /**
   * Selects the animation in setVisibility: 0 slide up, 1 slide-left-in, 2 slide-right-in, 3 fade
   * in and out, 4 none, and any other value fades in. The default of 2 gives slide-right-in.
   */
  private int animationType = 2;
  private GestureDetector gestureDetector;

  public ConstraintLayoutAnimation(Context context) {
    super(context);
    initAnimations(context);
  }

  public ConstraintLayoutAnimation(Context context, AttributeSet attrs) {
    super(context, attrs);
    initAnimations(context);
  }

  public ConstraintLayoutAnimation(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initAnimations(context);
  }

  private void initAnimations(Context context) {
    slideLeftIn = AnimationUtils.loadAnimation(context, R.anim.control_view_slide_left_in);
    slideRightIn = AnimationUtils.loadAnimation(context, R.anim.control_view_slide_right_in);
    slideUp = AnimationUtils.loadAnimation(context, R.anim.control_view_slide_up);
    fadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in_0);
    fadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out_0);
    
    // Overshoot interpolator for the slide animations
    Interpolator overshootInterpolator = new OvershootInterpolator(1.0f);
    slideLeftIn.setInterpolator(overshootInterpolator);
    slideRightIn.setInterpolator(overshootInterpolator);
    slideUp.setInterpolator(overshootInterpolator);
    
    // Registering this layout makes onAnimationEnd clear the animation after each one finishes.
    slideLeftIn.setAnimationListener(this);
    slideRightIn.setAnimationListener(this);
    slideUp.setAnimationListener(this);
    fadeIn.setAnimationListener(this);
    fadeOut.setAnimationListener(this);

    gestureDetector = new GestureDetector(context, new AnimationGestureListener(this, (byte) 0));
  }

  /**
   * Calls super.setVisibility directly, skipping the override, so no animation plays and the
   * enabled state is left as it was. It does nothing if the layout is already visible.
   */
  public final void showWithoutAnimation(int visibility) {
    if (getVisibility() != View.VISIBLE) {
      super.setVisibility(View.VISIBLE);
    }
  }

  public final void setDirection(int animType) {
    this.animationType = animType;
  }

  public void onAnimationEnd(Animation animation) {
    clearAnimation();
  }

  public void onAnimationRepeat(Animation animation) {
  }

  public void onAnimationStart(Animation animation) {
  }

  public boolean onTouchEvent(MotionEvent event) {
    if (event != null) {
      // The detector's return value is ignored; whether the event is consumed depends on the
      // ConstraintLayout handling below.
      gestureDetector.onTouchEvent(event);
    }
    return super.onTouchEvent(event);
  }

  public void setVisibility(int visibility) {
    // Nothing is animated or enabled or disabled when the visibility is unchanged, but
    // super.setVisibility still runs.
    if (getVisibility() != visibility) {
      if (visibility != View.VISIBLE) {
        setEnabled(false);
        switch (animationType) {
          case 3:
            startAnimation(fadeOut);
            break;
          default:
            break;
        }
      } else {
        setEnabled(true);
        switch (animationType) {
          case 0:
            startAnimation(slideUp);
            break;
          case 1:
            startAnimation(slideLeftIn);
            break;
          case 2:
            startAnimation(slideRightIn);
            break;
          case 3:
            startAnimation(fadeIn);
            break;
          case 4:
            break;
          default:
            startAnimation(fadeIn);
            break;
        }
      }
    }
    super.setVisibility(visibility);
  }
}
