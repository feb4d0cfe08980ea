package com.cyrenex.controlcenter.view;

/**
 * Receives a color as three separate channel values.
 */
public interface ColorChangeListener {
    void onColorChanged(int red, int green, int blue);
}
