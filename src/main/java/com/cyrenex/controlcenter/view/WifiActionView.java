/*
 * Wi-Fi toggle icon whose opacity mirrors the radio: 1.0 when WifiManager reports Wi-Fi on, and
 * 0.3 when it is off or no manager was obtained. toggleWifi asks the system to switch the radio
 * and fades to the new level itself. It also sets the inherited animating flag, so the next
 * refreshAlpha call skips its immediate alpha set once.
 */
package com.cyrenex.controlcenter.view;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.AttributeSet;

public class WifiActionView
  extends ImageViewClickAnimation
{
  public WifiManager wifiManager;
  
  public WifiActionView(Context context)
  {
    super(context);
    initWifiManager();
  }
  
  public WifiActionView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initWifiManager();
  }
  
  public WifiActionView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    initWifiManager();
  }
  
  private void initWifiManager()
  {
    try
    {
      // Looked up from the application context; on failure the exception is printed and the field
      // may stay null, which the later null checks handle.
      wifiManager = ((WifiManager)context.getApplicationContext().getSystemService("wifi"));
      wifiManager.isWifiEnabled();
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
  }
  
  public final void refreshAlpha()
  {
    // A toggle just started its own fade, so skip this refresh once
    if (animating) {
      animating = false;
    } else if ((wifiManager != null) && (wifiManager.isWifiEnabled())) {
      setAlpha(1.0F);
    } else {
      setAlpha(0.3F);
    }
  }
  
  public final void toggleWifi(boolean enabled)
  {
    if (wifiManager != null)
    {
      try
      {
        // Where apps may not switch the radio, the call returns false and the icon stays.
        if (!wifiManager.setWifiEnabled(enabled)) {
          return;
        }
        animating = true;
        if (enabled)
        {
          animate().setDuration(300L).alpha(1.0F).start();
          return;
        }
        animate().setDuration(300L).alpha(0.3F).start();
      }
      catch (Exception exception)
      {
        exception.printStackTrace();
      }
    }
  }
  
  @Override
  protected void onAttachedToWindow()
  {
    super.onAttachedToWindow();
    // Attaching fades from the view's current alpha to the level for the radio's present state
    // over 300 ms.
    if ((wifiManager != null) && (wifiManager.isWifiEnabled()))
    {
      animate().setDuration(300L).alpha(1.0F).start();
      return;
    }
    animate().setDuration(300L).alpha(0.3F).start();
  }
}
