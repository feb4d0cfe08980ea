/*
 * Callback that SettingsStore runs when its registered preference key changes.
 */
package com.cyrenex.controlcenter.core;

public abstract interface ChangeListener
{
  public abstract void onChanged();
}
