/*
 * Single-method callback interface whose onAction takes no arguments and returns nothing.
 */
package com.cyrenex.controlcenter.view;

public interface ActionCallback {
    void onAction();
}
