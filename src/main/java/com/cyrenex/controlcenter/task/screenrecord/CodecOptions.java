/*
 * Checks fixed candidate lists of sizes, frame rates, bitrates, sample rates and channel counts
 * against one codec's capabilities, and returns those that pass as strings. A caller first finds a
 * codec with encoderNames, then gets its capabilities for the MIME type and passes them to the
 * list methods. Each list method reads the video or audio part of those capabilities, so it must
 * be given capabilities of the matching kind.
 */
package com.cyrenex.controlcenter.task.screenrecord;

import android.annotation.TargetApi;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.util.Range;

import java.util.ArrayList;
import java.util.List;

/**
 * What the device's encoders offer, as the texts RecorderSettingActivity lists and RecordSettings
 * reads back: sizes long side first, bitrates in kbps, profiles as CodecProfiles names.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
final class CodecOptions {
    /**
     * CodecProfiles.toName compares the MIME type with these two constants to choose between AVC
     * and AAC names.
     */
    static final String VIDEO_MIME = "video/avc";
    static final String AUDIO_MIME = "audio/mp4a-latm";
    /**
     * These are offered as they are; nothing here checks them against a codec.
     */
    static final String[] IFRAME_INTERVALS = {"1", "2", "5", "10"};
    /**
     * Each entry is long side "x" short side. sizes() splits on "x", so new entries must keep that
     * form.
     */
    private static final String[] SIZES = {"1920x1080", "1280x720", "960x540", "800x480", "640x360"};
    private static final int[] FRAME_RATES = {15, 24, 25, 30, 50, 60};
    /**
     * These are in kbps; inRange multiplies them by 1000 before checking the codec's range in bps.
     */
    private static final int[] VIDEO_BITRATES = {800, 1200, 2000, 4000, 6000, 8000, 12000};
    private static final int[] SAMPLE_RATES = {8000, 16000, 22050, 32000, 44100, 48000};
    private static final int[] AUDIO_BITRATES = {32, 64, 80, 96, 128, 192};

    private CodecOptions() {
    }

    /**
     * Names of the encoders for the MIME type.
     */
    static List<String> encoderNames(String mimeType) {
        List<String> names = new ArrayList<>();
        // REGULAR_CODECS limits the list to codecs fit for regular encoding and decoding.
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (info.isEncoder() && supports(info, mimeType)) {
                names.add(info.getName());
            }
        }
        return names;
    }

    /**
     * The capabilities of the named codec for the MIME type; null when there is no such codec.
     */
    static MediaCodecInfo.CodecCapabilities capabilities(String codecName, String mimeType) {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            // The MIME type must match as well as the name, because getCapabilitiesForType throws
            // for a type the codec does not support.
            if (info.getName().equals(codecName) && supports(info, mimeType)) {
                return info.getCapabilitiesForType(mimeType);
            }
        }
        return null;
    }

    /**
     * Sizes the encoder takes both upright and turned, as the recording follows the orientation.
     */
    static List<String> sizes(MediaCodecInfo.CodecCapabilities caps) {
        MediaCodecInfo.VideoCapabilities video = caps.getVideoCapabilities();
        List<String> sizes = new ArrayList<>();
        for (String size : SIZES) {
            String[] sides = size.split("x");
            int longSide = Integer.parseInt(sides[0]);
            int shortSide = Integer.parseInt(sides[1]);
            // Both orientations must pass. For example, 1280x720 is kept only if 720x1280 is also
            // accepted, so the size still works after the recording turns.
            if (video.isSizeSupported(longSide, shortSide) && video.isSizeSupported(shortSide, longSide)) {
                sizes.add(size);
            }
        }
        return sizes;
    }

    static List<String> frameRates(MediaCodecInfo.CodecCapabilities caps) {
        // Frame rates use scale 1, so 30 is kept when the supported range contains 30.
        return inRange(FRAME_RATES, caps.getVideoCapabilities().getSupportedFrameRates(), 1);
    }

    static List<String> videoBitrates(MediaCodecInfo.CodecCapabilities caps) {
        return inRange(VIDEO_BITRATES, caps.getVideoCapabilities().getBitrateRange(), 1000);
    }

    static List<String> sampleRates(MediaCodecInfo.CodecCapabilities caps) {
        List<String> rates = new ArrayList<>();
        for (int rate : SAMPLE_RATES) {
            if (caps.getAudioCapabilities().isSampleRateSupported(rate)) {
                rates.add(String.valueOf(rate));
            }
        }
        return rates;
    }

    static List<String> audioBitrates(MediaCodecInfo.CodecCapabilities caps) {
        return inRange(AUDIO_BITRATES, caps.getAudioCapabilities().getBitrateRange(), 1000);
    }

    /**
     * Mono, and stereo when the encoder takes two channels.
     */
    static List<String> channelCounts(MediaCodecInfo.CodecCapabilities caps) {
        List<String> counts = new ArrayList<>();
        // The count is capped at 2 because only mono and stereo are offered. A maximum of 6 gives
        // "1" and "2", a maximum of 1 gives "1", and a maximum of 0 gives an empty list.
        int max = Math.min(2, caps.getAudioCapabilities().getMaxInputChannelCount());
        for (int count = 1; count <= max; count++) {
            counts.add(String.valueOf(count));
        }
        return counts;
    }

    /**
     * The encoder's profiles (with their levels for video), each name once.
     */
    static List<String> profiles(MediaCodecInfo.CodecCapabilities caps, String mimeType) {
        List<String> names = new ArrayList<>();
        for (MediaCodecInfo.CodecProfileLevel profileLevel : caps.profileLevels) {
            String name = CodecProfiles.toName(profileLevel, mimeType);
            // Several CodecProfileLevel entries can map to one name, so each name is added only
            // once. Null stands for values toName cannot spell.
            if (name != null && !names.contains(name)) {
                names.add(name);
            }
        }
        return names;
    }

    private static List<String> inRange(int[] values, Range<Integer> range, int scale) {
        List<String> texts = new ArrayList<>();
        for (int value : values) {
            // For example, 4000 kbps becomes 4000000 bps and is kept when the range, say 64000 to
            // 40000000, contains it.
            if (range.contains(value * scale)) {
                texts.add(String.valueOf(value));
            }
        }
        return texts;
    }

    private static boolean supports(MediaCodecInfo info, String mimeType) {
        for (String type : info.getSupportedTypes()) {
            // MIME types are compared case-insensitively, so a codec reporting "video/AVC" still
            // matches VIDEO_MIME.
            if (type.equalsIgnoreCase(mimeType)) {
                return true;
            }
        }
        return false;
    }
}
