/*
 * Reads and writes screen brightness through system settings on a 0..255 scale in both brightness
 * modes. In manual mode the value goes straight to SCREEN_BRIGHTNESS. In automatic mode it is
 * converted to and from the float "screen_auto_brightness_adj", which runs from -1 to 1. Read
 * failures yield 0 in manual mode and 127 in automatic mode, and write failures are swallowed.
 */
package com.cyrenex.controlcenter.task;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;


public final class BrightnessController {
    private Context context;

    public BrightnessController(Context context) {
        this.context = context;
    }

    /**
     * A missing mode setting counts as manual mode.
     */
    private boolean isAutoBrightnessMode() {
        try {
            if (Settings.System.getInt(this.context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                return true;
            }
            return false;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    private int readManualBrightness() {
        int brightness = 0;
        ContentResolver contentResolver = this.context.getContentResolver();
        try {
            brightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return brightness;
    }

    private int readAutoBrightness() {
        float adjustment = 0.0f;
        ContentResolver contentResolver = this.context.getContentResolver();
        try {
            // If the adjustment is absent or unreadable it stays 0, which converts to (0+1)/2*255
            // = 127.5, truncated to 127.
            adjustment = Settings.System.getFloat(contentResolver, "screen_auto_brightness_adj");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // maps the adjustment range -1..1 onto 0..255
        return (int) ((adjustment + 1.0f) / 2.0f * 255.0f);
    }

    public final int getBrightness() {
        if (isAutoBrightnessMode()) {
            return readAutoBrightness();
        }
        return readManualBrightness();
    }

    /**
     * Writes to whichever setting the current mode reads from, so getBrightness reflects the new
     * value; failures are caught silently.
     */
    public final void setBrightness(int brightness) {
        try {
            ContentResolver resolver = this.context.getContentResolver();
            if (!isAutoBrightnessMode()) {
                Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
            } else {
                // Inverse of readAutoBrightness: 255 gives 1, 0 gives -1, and 127 gives about
                // -0.004.
                Settings.System.putFloat(resolver, "screen_auto_brightness_adj", brightness * 2.0f / 255.0f - 1.0f);
            }
        } catch (Throwable th) {
        }
    }

    /**
     * Writes the manual brightness mode whatever the argument; any failure is caught.
     */
    public final void setManualBrightnessMode(boolean manual) {
        try {
            Settings.System.putInt(this.context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        } catch (Throwable th) {
            th.getMessage();
        }
    }
}
