package com.cyrenex.controlcenter.view;

import android.content.res.Configuration;

/**
 * Callback for views that react to configuration changes.
 */
public abstract interface ConfigurationChangeListener
{
  public abstract void onConfigurationChanged(Configuration configuration);
}
