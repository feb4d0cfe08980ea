/*
 * Vertical seek bar that reports to an optional OnVerticalSeekBarChangeListener: the start of
 * tracking and each value change are forwarded, the stop of tracking is not. With no listener set,
 * only the base class's onValueChanged still runs.
 */
package com.cyrenex.controlcenter.view;

import android.content.Context;
import android.util.AttributeSet;

public class VerticalSeekBar
  extends AbsVerticalSeekBar
{
  private OnVerticalSeekBarChangeListener listener;
  
  public VerticalSeekBar(Context context)
  {
    this(context, null);
  }
  
  public VerticalSeekBar(Context context, AttributeSet attrs)
  {
    // The two-argument form falls back to the platform seekBarStyle attribute.
    this(context, attrs, android.R.attr.seekBarStyle);
  }
  
  public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
  }
  
  @Override
  final void onStartTracking()
  {
    if (listener != null) {
      listener.onStartTrackingTouch(this);
    }
  }
  
  @Override
  final void onStopTracking() {}
  
  @Override
  final void onValueChanged(float scale, boolean fromUser)
  {
    super.onValueChanged(scale, fromUser);
    if (listener != null) {
      listener.onProgressChanged(this, getProgress(), fromUser);
    }
  }
  
  public final void setListener(OnVerticalSeekBarChangeListener listener)
  {
    this.listener = listener;
  }
}
