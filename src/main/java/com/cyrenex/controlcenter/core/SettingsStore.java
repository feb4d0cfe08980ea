/*
 * Persists the control center's options as typed getters and setters over a private
 * SharedPreferences file, plus one status flag kept in the app's default-named preference file.
 * The single instance is reached through getInstance and created by SettingsHolder. The instance
 * listens to the config file and forwards each change to the ChangeListener that addListener
 * registered for that key. Writes to the status flag are not observed. Setters use apply, so
 * getters see new values at once while the disk write happens later.
 */
package com.cyrenex.controlcenter.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyrenex.controlcenter.ControlCenterApplication;

import java.util.Map;
import java.util.WeakHashMap;

public final class SettingsStore
implements SharedPreferences.OnSharedPreferenceChangeListener
{
  /**
   * Maps each preference key to one listener, and a second addListener for the same key replaces
   * the first. WeakHashMap holds the key strings weakly, so an entry may be dropped once its key
   * object is no longer referenced elsewhere.
   */
  private Map<String, ChangeListener> listeners;
  private final SharedPreferences prefs;
  private final SharedPreferences statePrefs;

  private SettingsStore()
  {
    Context context = ControlCenterApplication.getInstance();
    this.prefs = context.getSharedPreferences("control_center_config", Context.MODE_PRIVATE);
    // SharedPreferences holds change listeners weakly; the static reference in SettingsHolder
    // keeps this one alive.
    this.prefs.registerOnSharedPreferenceChangeListener(this);
    this.listeners = new WeakHashMap();
    // This is the file name PreferenceManager.getDefaultSharedPreferences uses for the package.
    this.statePrefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
  }

  /**
   * Package-private entry point for SettingsHolder, since the no-argument constructor is private.
   * The byte only gives it a distinct signature.
   */
  SettingsStore(byte unused)
  {
    this();
  }

  public static SettingsStore getInstance()
  {
      return SettingsHolder.instance;
  }

  private void putInt(String key, int value)
  {
    this.prefs.edit().putInt(key, value).apply();
  }
  private void putString(String key, String value)
  {
    this.prefs.edit().putString(key, value).apply();
  }
  private void putBoolean(String key, boolean value)
  {
    this.prefs.edit().putBoolean(key, value).apply();
  }


  private int getInt(String key, int defaultValue)
  {
    return this.prefs.getInt(key, defaultValue);
  }
  private String getString(String key, String defaultValue)
  {
    return this.prefs.getString(key, defaultValue);
  }
  private boolean getBoolean(String key, boolean defaultValue)
  {
    return this.prefs.getBoolean(key, defaultValue);
  }

  public final void setActionType(int actionType)
  {
    putInt("key_action_type", actionType);
  }

  /**
   * Each index gets its own key; for example, index 3 writes key_action_custom_choose3, which
   * getCustomChoose(3) reads back.
   */
  public final void setCustomChoose(int index, String shortcutSpec)
  {
    putString("key_action_custom_choose" + index, shortcutSpec);
  }

  public final void removeListener(String key)
  {
    this.listeners.remove(key);
  }

  public final void addListener(String key, ChangeListener listener)
  {
    this.listeners.put(key, listener);
  }

  public final void setPreferenceStatus(boolean value)
  {
    this.statePrefs.edit().putBoolean("preference_status", value).apply();
  }

  public final void setActionSizePercent(int size)
  {
    putInt("key_action_size_percent", size);
  }

  public final void setClockApplication(String clockApp)
  {
    putString("key_clock_application", clockApp);
  }

  public final void setActionTouchOpen(boolean touchOpen)
  {
    putBoolean("key_action_touch_open", touchOpen);
  }

  public final boolean isPreferenceStatus()
  {
    // Reads true until setPreferenceStatus has stored a value.
    return this.statePrefs.getBoolean("preference_status", true);
  }

  public final int getActionType()
  {
    return getInt("key_action_type", 2);
  }

  public final void setActionXLocation(int x)
  {
    putInt("key_action_x_location", x);
  }

  public final void setCameraApplication(String cameraApp)
  {
    putString("key_camera_application", cameraApp);
  }

  public final void setActionLockScreenOn(boolean lockScreenOn)
  {
    putBoolean("key_action_lock_screen_on", lockScreenOn);
  }

  public final int getActionSizePercent()
  {
    return getInt("key_action_size_percent", 45);
  }

  public final void setActionYLocation(int y)
  {
    putInt("key_action_y_location", y);
  }

  public final void setCalculatorApplication(String calculatorApp)
  {
    putString("key_calculator_application", calculatorApp);
  }

  public final void setActionVibrator(boolean vibrator)
  {
    putBoolean("key_action_vibrator", vibrator);
  }

  public final int getActionXLocation()
  {
    return getInt("key_action_x_location", 0);
  }

  public final void setActionColor(int color)
  {
    putInt("key_action_color", color);
  }

  public final void setMusicPlayer(String musicPlayer)
  {
    putString("key_music_player", musicPlayer);
  }

  public final void setActionShowNotification(boolean showNotification)
  {
    putBoolean("key_action_show_notification", showNotification);
  }

  public final int getActionYLocation()
  {
    return getInt("key_action_y_location", 0);
  }

  public final String getCustomChoose(int index)
  {
    return getString("key_action_custom_choose" + index, "");
  }

  public final void setBackgroundSettingNew(boolean backgroundSettingNew)
  {
    // the argument is ignored; the flag is always cleared
    putBoolean("key_background_setting_new", false);
  }

  public final int getActionColor()
  {
    return getInt("key_action_color", -1840074397);
  }

  public final String getClockApplication()
  {
    return getString("key_clock_application", "");
  }

  public final String getCameraApplication()
  {
    return getString("key_camera_application", "");
  }

  public final String getCalculatorApplication()
  {
    return getString("key_calculator_application", "");
  }

  public final String getMusicPlayer()
  {
    return getString("key_music_player", "");
  }

  public final boolean isActionTouchOpen()
  {
    return getBoolean("key_action_touch_open", false);
  }

  public final boolean isActionLockScreenOn()
  {
    return getBoolean("key_action_lock_screen_on", false);
  }

  public final boolean isActionVibrator()
  {
    return getBoolean("key_action_vibrator", true);
  }

  public final boolean isActionShowNotification()
  {
    return getBoolean("key_action_show_notification", true);
  }

  @Override
  public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    // Only the listener registered for this exact key runs, and keys without one are ignored.
    // Status-flag writes never arrive here, because only the config file has this listener.
    ChangeListener listener = this.listeners.get(key);
    if (listener != null)
      listener.onChanged();
  }

  /**
   * Returns true until setBackgroundSettingNew is first called, and false from then on, whatever
   * argument that call passed.
   */
  public final boolean isBackgroundSettingNew()
  {
    return getBoolean("key_background_setting_new", true);
  }
}
