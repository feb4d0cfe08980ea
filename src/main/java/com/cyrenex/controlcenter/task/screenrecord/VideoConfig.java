package com.cyrenex.controlcenter.task.screenrecord;

import android.annotation.TargetApi;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;

/**
 * The video encoder's settings; the size is the recorded one, already turned for the orientation.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public final class VideoConfig {
    final int width;
    final int height;
    final int bitrate;
    final int framerate;
    final int iframeInterval;
    final String codecName;
    final String mimeType;
    /**
     * Null leaves profile and level to the encoder.
     */
    final MediaCodecInfo.CodecProfileLevel codecProfileLevel;

    public VideoConfig(int width, int height, int bitrate, int framerate, int iframeInterval,
                       String codecName, String mimeType, MediaCodecInfo.CodecProfileLevel codecProfileLevel) {
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
        this.framerate = framerate;
        this.iframeInterval = iframeInterval;
        this.codecName = codecName;
        this.mimeType = mimeType;
        this.codecProfileLevel = codecProfileLevel;
    }

    /**
     * The format the encoder is configured with; its input is a surface.
     */
    final MediaFormat toFormat() {
        MediaFormat format = MediaFormat.createVideoFormat(mimeType, width, height);
        // The input comes from a surface, not from buffers.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // The bitrate is in bits per second, and the frame interval below is in seconds.
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, framerate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iframeInterval);
        // A zero profile or level counts as unset, and one is never sent without the other.
        if (codecProfileLevel != null && codecProfileLevel.profile != 0 && codecProfileLevel.level != 0) {
            format.setInteger(MediaFormat.KEY_PROFILE, codecProfileLevel.profile);
            // MediaFormat.KEY_LEVEL only exists from API 23; the key is the same.
            format.setInteger("level", codecProfileLevel.level);
        }
        return format;
    }

    @Override
    public String toString() {
        return "VideoConfig{" + width + "x" + height + ", " + bitrate + " bps, " + framerate + " fps, codec "
                + codecName + " (" + mimeType + ")" + (codecProfileLevel == null ? "" : ", profile "
                + CodecProfiles.toName(codecProfileLevel, mimeType)) + "}";
    }
}
