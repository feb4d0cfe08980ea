/*
 * A constraint layout that animates between collapsed and expanded using one shared
 * CollapseExpandAnimation. toggle first measures the full content height at the parent's width
 * with an unbounded height. It then records whether the layout is currently visible and what that
 * height is. Finally it starts the animation with an easing curve over 300 ms.
 */
package com.cyrenex.controlcenter.view;

import android.content.Context;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

public class ConstraintLayoutCollapseExpand extends ConstraintLayout {
  /**
   * Package-visible so other classes in this package can read the state recorded by toggle.
   */
  boolean expanded;
  int contentHeight;
  private Animation animation;

  public ConstraintLayoutCollapseExpand(Context context) {
    super(context);
    context.getSystemService(Context.VIBRATOR_SERVICE);
    animation = new CollapseExpandAnimation(this);
  }

  public ConstraintLayoutCollapseExpand(Context context, AttributeSet attrs) {
    super(context, attrs);
    context.getSystemService(Context.VIBRATOR_SERVICE);
    animation = new CollapseExpandAnimation(this);
  }

  public ConstraintLayoutCollapseExpand(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    context.getSystemService(Context.VIBRATOR_SERVICE);
    animation = new CollapseExpandAnimation(this);
  }

  /**
   * expanded and contentHeight are recorded before the animation starts.
   */
  public final void toggle() {
    Interpolator interpolator;
    // On API 21 and later, a cubic Bezier with control points (0.8, 0) and (0.18, 1) gives a slow
    // start and a fast finish. Older versions use CurveInterpolator instead.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      interpolator = new PathInterpolator(0.8f, 0.0f, 0.18f, 1.0f);
    } else {
      interpolator = new CurveInterpolator(this);
    }
    // The layout must already have a parent View, since its width fixes the measuring width. The
    // UNSPECIFIED height makes the measured height the full content height, whatever the current
    // height is.
    int widthSpec = View.MeasureSpec.makeMeasureSpec(((View) this.getParent()).getWidth(), View.MeasureSpec.EXACTLY);
    int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    this.measure(widthSpec, heightSpec);
    // Visible at toggle time counts as expanded.
    expanded = this.getVisibility() == View.VISIBLE;
    contentHeight = this.getMeasuredHeight();
    animation.setInterpolator(interpolator);
    animation.setDuration(300L);
    // Reuses the same Animation object, so starting it again restarts it with the new interpolator
    // and duration.
    this.startAnimation(animation);
  }

  protected void onVisibilityChanged(View changedView, int visibility) {
    super.onVisibilityChanged(changedView, visibility);
  }
}
