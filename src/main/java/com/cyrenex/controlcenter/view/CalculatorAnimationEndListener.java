/*
 * Runs when the animation on a CalculatorActionView ends: it first hides the control center using
 * the view's context, then opens the calculator.
 */
package com.cyrenex.controlcenter.view;

import android.view.animation.Animation;

final class CalculatorAnimationEndListener
  extends AnimationEndListenerBase
{
  private CalculatorActionView view;
  
  CalculatorAnimationEndListener(CalculatorActionView calculatorActionView)
  {
    super(calculatorActionView);
    view = calculatorActionView;
  }
  
  @Override
  public final void onAnimationEnd(Animation animation)
  {
    CalculatorActionView.hideControlCenter(view.context);
    CalculatorActionView.openCalculator(view);
  }
}
