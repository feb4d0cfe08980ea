/*
 * Callbacks for a VerticalSeekBar: progress changes with a fromUser flag, and the start of touch
 * tracking.
 */
package com.cyrenex.controlcenter.view;

public interface OnVerticalSeekBarChangeListener
{
    void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);

    void onStartTrackingTouch(VerticalSeekBar seekBar);
}
