/*
 * Reads media volume and ringer state from AudioManager and tolerates a missing audio service.
 * maxVolume holds the music stream's maximum, or stays at 100 when no AudioManager is available.
 * getCurrentVolume reports the music stream's level on that same scale and returns 0 without a
 * manager.
 */
package com.cyrenex.controlcenter.task;

import android.content.Context;
import android.media.AudioManager;

public final class VolumeController {
    public AudioManager audioManager;
    public Context context;
    public int maxVolume = 100;

    public VolumeController(Context context) {
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (this.audioManager != null) {
            this.audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
            this.maxVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
    }

    public final int getCurrentVolume(int streamType) {
        if (this.audioManager != null) {
            return this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        return 0;
    }

    /**
     * Returns false when there is no AudioManager; vibrate mode does not count as silent.
     */
    public final boolean isSilentMode() {
        return this.audioManager != null && this.audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT;
    }
}
