/*
 * Reads and writes screen-recording options in the app's default SharedPreferences, through one
 * shared instance built by a holder class. Numbers are stored as strings. Each numeric getter
 * except getVideoSize parses its value and falls back to its default after printing the stack
 * trace, and bitrates are stored in thousands and multiplied by 1000. Codec names have no default,
 * so isConfigured reports whether the required names have been chosen.
 */
package com.cyrenex.controlcenter.task.screenrecord;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.media.MediaCodecInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.cyrenex.controlcenter.ControlCenterApplication;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public final class RecordSettings {

    /**
     * The single store that every getter reads and every setter, including setChoice, writes.
     */
    private SharedPreferences prefs;

    private RecordSettings() {
        // The holder is first loaded through getInstance, so the application instance must already
        // exist by that first call.
        prefs = PreferenceManager.getDefaultSharedPreferences(ControlCenterApplication.getInstance());
    }

    // lets the holder create the singleton
    RecordSettings(byte ignored) {
        this();
    }

    /**
     * The holder class is loaded and its field set on first use, which the JVM does once even with
     * several threads calling.
     */
    public static RecordSettings getInstance() {
        return RecordSettingsHolder.settings;
    }

    /**
     * A video codec is always required. An audio codec is required only when audio is on, which is
     * the default. A missing or empty name means no choice.
     */
    public final boolean isConfigured() {
        boolean success = true;

        String vc = getVideoCodecName();
        String ac = getAudioCodecName();
        if (isAudioEnabled()) {
            success = !(TextUtils.isEmpty(vc) || TextUtils.isEmpty(ac));
        } else {
            success = !TextUtils.isEmpty(vc);
        }

        return success;
    }

    final boolean isAudioEnabled() {
        return prefs.getBoolean("with_audio", true);
    }

    final String getVideoCodecName() {
        return prefs.getString("value_video_codec", null);
    }

    final int getVideoBitrate() {
        String bitrate = prefs.getString("value_video_bitrate", "2000");
        int ret;

        try {
            // For example, "2500" gives 2,500,000, while a non-numeric value throws
            // NumberFormatException and falls back to 2,000,000.
            ret = Integer.valueOf(bitrate) * 1000;
        } catch (Exception e) {
            e.printStackTrace();
            ret = 2000000; // 2M
        }

        return ret;
    }

    final int getVideoFramerate() {
        int ret;
        try {
            ret = Integer.valueOf(prefs.getString("value_framerate", "30"));
        } catch (Exception e) {
            e.printStackTrace();
            ret = 30;
        }

        return ret;
    }

    final int getIFrameInterval() {
        int ret;
        String iFrameInterval = prefs.getString("value_iframe_interval", "1");

        try {
            ret = Integer.valueOf(iFrameInterval);
        } catch (Exception e) {
            e.printStackTrace();
            ret = 1;
        }

        return ret;
    }

    final MediaCodecInfo.CodecProfileLevel getVideoProfileLevel() {
        return CodecProfiles.fromName(prefs.getString("value_avc_profile", "Default"));
    }

    final int[] getVideoSize() {
        String resolution = prefs.getString("value_resolution", "1280x720");
        // "1920x1080" gives {1920, 1080}; a value that does not split into exactly two parts
        // throws IllegalArgumentException, and a non-numeric part throws NumberFormatException,
        // since neither is caught.
        String[] parts = resolution.split("x");
        if (parts.length != 2)
            throw new IllegalArgumentException();

        return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1])};
    }

    final String getAudioCodecName() {
        return prefs.getString("value_audio_codec", null);
    }

    final int getSampleRate() {
        int ret;
        String sampleRate = prefs.getString("value_sample_rate", "8000");
        try {
            ret = Integer.valueOf(sampleRate);
        } catch (Exception e) {
            e.printStackTrace();
            ret = 8000;
        }

        return ret;
    }

    final int getAudioBitrate() {
        String bitrate = prefs.getString("value_audio_bitrate", "80");
        int ret;

        try {
            ret = Integer.valueOf(bitrate) * 1000;
        } catch (Exception e) {
            e.printStackTrace();
            ret = 80000;
        }

        return ret;
    }

    final int getAudioProfile() {
        // Stays 1 when the profile lookup returns null or throws.
        int ret = 1;

        try {
            String selectedProfile = prefs.getString("value_aac_profile", "");
            MediaCodecInfo.CodecProfileLevel profile = CodecProfiles.fromName(selectedProfile);
            if (profile != null)
                ret = profile.profile;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    final int getChannelCount() {
        int ret;

        String channelCount = prefs.getString("value_audio_channel_count", "1");
        try {
            ret = Integer.valueOf(channelCount);
        } catch (Exception e) {
            e.printStackTrace();
            ret = 1;
        }

        return ret;
    }

    /**
     * The stored text of a choice made on the settings screen; null when none was made.
     */
    final String getChoice(String key) {
        return prefs.getString(key, null);
    }

    /**
     * Stores a choice as text, under the key its getter reads.
     */
    final void setChoice(String key, String value) {
        // apply updates the in-memory values at once, so the getters see them right away, and
        // writes to disk in the background.
        prefs.edit().putString(key, value).apply();
    }

    final void setAudioEnabled(boolean enabled) {
        prefs.edit().putBoolean("with_audio", enabled).apply();
    }

}
