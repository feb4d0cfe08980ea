/*
 * Checks CodecOptions, which reads the codec list to build the encoder, size, profile and channel
 * options for the recorder settings. Before each test, two AVC encoders with maximum sides of 1920
 * and 1280, one AVC decoder and one AAC encoder are added to ShadowMediaCodecList. The encoders
 * are listed by MIME type and looked up by name. Their capabilities are then turned into size
 * strings, profile names and channel counts.
 */
package com.cyrenex.controlcenter.task.screenrecord;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The lists RecorderSettingActivity offers, from the codecs the device's MediaCodecList holds.
 */
@RunWith(RobolectricTestRunner.class)
public class CodecOptionsTest {

    /**
     * Builds an AVC codec whose size range runs from 176x144 up to maxSide in each direction, with
     * two profile and level pairs and surface input.
     */
    static MediaCodecInfo avc(String name, boolean encoder, int maxSide) {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, "video/avc");
        format.setInteger("width", 176);
        format.setInteger("height", 144);
        format.setInteger("max-width", maxSide);
        format.setInteger("max-height", maxSide);
        return MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(encoder).setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).setIsEncoder(encoder)
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[]{
                                level(MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline, MediaCodecInfo.CodecProfileLevel.AVCLevel31),
                                level(MediaCodecInfo.CodecProfileLevel.AVCProfileHigh, MediaCodecInfo.CodecProfileLevel.AVCLevel41)})
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface}).build()).build();
    }

    /**
     * Builds an AAC encoder with the LC and HE profiles; the level is 0 for both.
     */
    static MediaCodecInfo aac(String name) {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, "audio/mp4a-latm");
        return MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(true).setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).setIsEncoder(true)
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[]{
                                level(MediaCodecInfo.CodecProfileLevel.AACObjectLC, 0),
                                level(MediaCodecInfo.CodecProfileLevel.AACObjectHE, 0)}).build()).build();
    }

    private static MediaCodecInfo.CodecProfileLevel level(int profile, int level) {
        MediaCodecInfo.CodecProfileLevel profileLevel = new MediaCodecInfo.CodecProfileLevel();
        profileLevel.profile = profile;
        profileLevel.level = level;
        return profileLevel;
    }

    @Before
    public void addCodecs() {
        // Codecs are added in this order, and encoderNames lists them in the same order.
        ShadowMediaCodecList.addCodec(avc("c2.big.avc.encoder", true, 1920));
        ShadowMediaCodecList.addCodec(avc("c2.small.avc.encoder", true, 1280));
        ShadowMediaCodecList.addCodec(avc("c2.avc.decoder", false, 1920));
        ShadowMediaCodecList.addCodec(aac("c2.aac.encoder"));
    }

    @Test
    public void listsTheEncodersOfEachTypeButNoDecoder() {
        assertEquals(Arrays.asList("c2.big.avc.encoder", "c2.small.avc.encoder"), CodecOptions.encoderNames("video/avc"));
        assertEquals(Arrays.asList("c2.aac.encoder"), CodecOptions.encoderNames("audio/mp4a-latm"));
        // Asking for a decoder under a MIME type it does not handle gives null.
        assertNull(CodecOptions.capabilities("c2.avc.decoder", "audio/mp4a-latm"));
    }

    @Test
    public void eachEncoderListsTheSizesItTakesBothWaysAndItsProfiles() {
        MediaCodecInfo.CodecCapabilities big = CodecOptions.capabilities("c2.big.avc.encoder", "video/avc");
        MediaCodecInfo.CodecCapabilities small = CodecOptions.capabilities("c2.small.avc.encoder", "video/avc");
        // A size is kept only if both sides fit: 1920x1080 fits a maximum of 1920 but not 1280, so
        // the small encoder starts at 1280x720.
        assertEquals(Arrays.asList("1920x1080", "1280x720", "960x540", "800x480", "640x360"), CodecOptions.sizes(big));
        assertEquals(Arrays.asList("1280x720", "960x540", "800x480", "640x360"), CodecOptions.sizes(small));
        // Each entry joins the profile name and the level name with a hyphen, in the order the
        // codec lists them.
        assertEquals(Arrays.asList("AVCProfileBaseline-AVCLevel31", "AVCProfileHigh-AVCLevel41"),
                CodecOptions.profiles(big, "video/avc"));

        MediaCodecInfo.CodecCapabilities audio = CodecOptions.capabilities("c2.aac.encoder", "audio/mp4a-latm");
        assertEquals(Arrays.asList("AACObjectLC", "AACObjectHE"), CodecOptions.profiles(audio, "audio/mp4a-latm"));
        // Channel counts are returned as strings, 1 and 2 for this encoder.
        assertEquals(Arrays.asList("1", "2"), CodecOptions.channelCounts(audio));
    }
}
