/*
 * Single callback delivering a new integer value to the implementer.
 */
package com.cyrenex.controlcenter.view;

public interface OnValueChangedListener
{
    void onValueChanged(int value);
}
