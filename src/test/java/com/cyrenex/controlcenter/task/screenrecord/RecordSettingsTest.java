/*
 * Checks RecordSettings' getters against choices stored as strings, and the CodecProfiles mapping
 * between profile names and MediaCodecInfo.CodecProfileLevel values. Choices go in through
 * setChoice under their keys and come out in the recorder's units, with profile names parsed into
 * profile and level constants.
 */
package com.cyrenex.controlcenter.task.screenrecord;

import android.media.MediaCodecInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class RecordSettingsTest {

    @Test
    public void storedChoicesReachTheRecorderInItsUnits() {
        RecordSettings settings = RecordSettings.getInstance();
        // Starting from a null video encoder keeps the first check independent of what earlier
        // tests left in the shared singleton.
        settings.setChoice("value_video_codec", null);
        assertNull("no encoder chosen means no video", settings.getVideoCodecName());

        settings.setChoice("value_video_codec", "c2.a.avc.encoder");
        settings.setChoice("value_resolution", "1920x1080");
        settings.setChoice("value_framerate", "60");
        // Bitrates are stored in thousands: 4000 reads back as 4000000, and the audio choice of
        // 128 reads back as 128000.
        settings.setChoice("value_video_bitrate", "4000");
        // A video profile name joins a profile constant and a level constant with a hyphen; both
        // come back as fields of one CodecProfileLevel.
        settings.setChoice("value_avc_profile", "AVCProfileHigh-AVCLevel41");
        settings.setChoice("value_audio_codec", "c2.aac.encoder");
        settings.setChoice("value_audio_bitrate", "128");
        settings.setChoice("value_sample_rate", "44100");
        settings.setChoice("value_audio_channel_count", "2");
        settings.setChoice("value_aac_profile", "AACObjectHE");

        assertEquals("c2.a.avc.encoder", settings.getVideoCodecName());
        assertArrayEquals(new int[]{1920, 1080}, settings.getVideoSize());
        assertEquals(60, settings.getVideoFramerate());
        assertEquals(4000000, settings.getVideoBitrate());
        MediaCodecInfo.CodecProfileLevel level = settings.getVideoProfileLevel();
        assertEquals(MediaCodecInfo.CodecProfileLevel.AVCProfileHigh, level.profile);
        assertEquals(MediaCodecInfo.CodecProfileLevel.AVCLevel41, level.level);
        assertEquals("c2.aac.encoder", settings.getAudioCodecName());
        assertEquals(128000, settings.getAudioBitrate());
        assertEquals(44100, settings.getSampleRate());
        assertEquals(2, settings.getChannelCount());
        assertEquals(MediaCodecInfo.CodecProfileLevel.AACObjectHE, settings.getAudioProfile());

        settings.setChoice("value_avc_profile", "Default");
        assertNull("Default leaves the profile to the encoder", settings.getVideoProfileLevel());
        settings.setChoice("value_aac_profile", "AACObjectNone");
        // Unlike the video profile, the audio profile does not come back null: AACObjectNone reads
        // as 1.
        assertEquals(1, settings.getAudioProfile());
    }

    @Test
    public void profileNamesReadBackAsTheConstantsTheyNameAndNothingElse() {
        // toName needs the MIME type to write the name back, while fromName takes the name alone.
        MediaCodecInfo.CodecProfileLevel high = CodecProfiles.fromName("AVCProfileHigh-AVCLevel41");
        assertEquals("AVCProfileHigh-AVCLevel41", CodecProfiles.toName(high, "video/avc"));
        MediaCodecInfo.CodecProfileLevel lc = CodecProfiles.fromName("AACObjectLC");
        assertEquals(MediaCodecInfo.CodecProfileLevel.AACObjectLC, lc.profile);
        // A name with no level part gives a level of 0, and toName then writes the profile name
        // alone.
        assertEquals(0, lc.level);
        assertEquals("AACObjectLC", CodecProfiles.toName(lc, "audio/mp4a-latm"));

        assertNull(CodecProfiles.fromName("Default"));
        // A second part that is not a level constant, a third part, or a bare name that is not a
        // static constant each give null.
        assertNull(CodecProfiles.fromName("AVCProfileHigh-Fast"));
        assertNull(CodecProfiles.fromName("AVCProfileHigh-AVCLevel41-AVCLevel1"));
        assertNull("a field of each instance, not a constant", CodecProfiles.fromName("profile"));
    }
}
