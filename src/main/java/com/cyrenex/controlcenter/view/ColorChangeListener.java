package com.cyrenex.controlcenter.view;

/**
 * Receives a ColorSeekBar's colour position, its alpha position and the colour they select.
 */
public interface ColorChangeListener {
    void onColorChanged(int position, int alphaPosition, int color);
}
