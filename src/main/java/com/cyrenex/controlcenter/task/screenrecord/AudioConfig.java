/*
 * Holds the microphone encoder's settings as fixed values and builds from them the MediaFormat
 * that MicRecorder's Encoder is configured with. MicRecorder also reads the sample rate and
 * channel count directly to set up its capture.
 */
package com.cyrenex.controlcenter.task.screenrecord;

import android.annotation.TargetApi;
import android.media.MediaFormat;
import android.os.Build;

/**
 * The microphone encoder's settings.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public final class AudioConfig {
    final String codecName;
    final String mimeType;
    final int bitrate;
    final int sampleRate;
    final int channelCount;
    /**
     * An AAC object type, such as MediaCodecInfo.CodecProfileLevel.AACObjectLC.
     */
    final int profile;

    public AudioConfig(String codecName, String mimeType, int bitrate, int sampleRate, int channelCount, int profile) {
        this.codecName = codecName;
        this.mimeType = mimeType;
        this.bitrate = bitrate;
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.profile = profile;
    }

    final MediaFormat toFormat() {
        // The MIME type, sample rate and channel count go into the base audio format. The profile
        // and bitrate are added as integer keys, so bitrate is in bits per second: 128 kbps is
        // 128000.
        MediaFormat format = MediaFormat.createAudioFormat(mimeType, sampleRate, channelCount);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, profile);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        return format;
    }

    @Override
    public String toString() {
        return "AudioConfig{" + bitrate + " bps, " + sampleRate + " Hz, " + channelCount + " channel(s), codec "
                + codecName + " (" + mimeType + "), profile " + profile + "}";
    }
}
