/*
 * Single-method callback interface with a no-argument, void onRefresh method.
 */
package com.cyrenex.controlcenter.view;

public interface Refresher {
    void onRefresh();
}
