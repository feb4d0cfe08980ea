/*
 * Single no-argument callback; implementers react inside onActionUpdated.
 */
package com.cyrenex.controlcenter.view;

public interface ActionUpdateListener
{
    void onActionUpdated();
}
