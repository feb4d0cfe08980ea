/*
 * Callback receiving the spinner whose item changed and the new item index.
 */
package com.cyrenex.controlcenter.view;

public interface OnSpinnerItemChangedListener
{
    void onSpinnerItemChanged(NamedSpinner spinner, int index);
}
