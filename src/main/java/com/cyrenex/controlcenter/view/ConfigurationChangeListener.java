/*
 * Single-method contract for receiving a changed Configuration from whatever object dispatches it.
 */
package com.cyrenex.controlcenter.view;

import android.content.res.Configuration;

public interface ConfigurationChangeListener
{
  void onConfigurationChanged(Configuration configuration);
}
