/*
 * Drives the encoder settings screen over a shadow codec list of two AVC encoders, one AVC decoder
 * and one AAC encoder. It checks that the video spinner offers only the two encoders. It checks
 * that picking one stores it and replaces a size it cannot encode. It also checks that turning
 * sound off hides the audio choices and is stored by the time of pause.
 */
package com.cyrenex.controlcenter.task.screenrecord;

import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;

import com.cyrenex.controlcenter.inland.R;
import com.cyrenex.controlcenter.view.NamedSpinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaCodecList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecorderSettingActivityTest {

    @Test
    public void listsTheDeviceEncodersAndStoresTheChoices() {
        // The decoder, registered with false, and the AAC encoder must both stay out of the video
        // list, which is why its count below is 2.
        ShadowMediaCodecList.addCodec(CodecOptionsTest.avc("c2.big.avc.encoder", true, 1920));
        ShadowMediaCodecList.addCodec(CodecOptionsTest.avc("c2.small.avc.encoder", true, 1280));
        ShadowMediaCodecList.addCodec(CodecOptionsTest.avc("c2.avc.decoder", false, 1920));
        ShadowMediaCodecList.addCodec(CodecOptionsTest.aac("c2.aac.encoder"));
        // RecordSettings outlives each test, so the resolution is set here before the screen reads
        // it.
        RecordSettings.getInstance().setChoice("value_resolution", "1920x1080");
        ActivityController<RecorderSettingActivity> controller = Robolectric.buildActivity(RecorderSettingActivity.class).setup();
        RecorderSettingActivity activity = controller.get();
        NamedSpinner codec = (NamedSpinner) activity.findViewById(R.id.video_codec);
        assertEquals(2, codec.getAdapter().getCount());
        // Child 0 is the spinner's label, not one of the encoder entries.
        assertEquals("Video encoder", ((android.widget.TextView) codec.getChildAt(0)).getText().toString());
        assertEquals("c2.small.avc.encoder", codec.getAdapter().getItem(1));

        codec.setSelectedIndex(1);
        // Running the main looper delivers the selection, after which the choice is already
        // stored.
        shadowOf(Looper.getMainLooper()).idle();
        RecordSettings settings = RecordSettings.getInstance();
        assertEquals("c2.small.avc.encoder", settings.getVideoCodecName());
        // 1920x1080 is beyond the small encoder, so the stored size falls back to a default whose
        // width is 1280.
        assertEquals("the small encoder has no 1080p: the default size is taken", 1280, settings.getVideoSize()[0]);
        assertEquals("c2.aac.encoder", settings.getAudioCodecName());

        ((CompoundButton) activity.findViewById(R.id.with_audio)).setChecked(false);
        assertEquals(View.GONE, activity.findViewById(R.id.audio_format_chooser).getVisibility());
        // The sound switch is read back only after pause, the point at which the screen is
        // expected to have written it.
        controller.pause();
        assertFalse(settings.isAudioEnabled());
    }
}
