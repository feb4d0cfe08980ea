/*
 * Builds a settings screen of spinners for video and audio encoding. onCreate fills each codec
 * spinner with the encoder names for its MIME type, then fills the option spinners from the
 * selected encoder's capabilities, so a codec spinner must be filled before its own options.
 * Picking another codec refills that codec's option spinners, and each keeps its stored choice
 * wherever the new list still holds it. The audio switch starts from the stored flag, and its
 * state is written back in onPause.
 */
package com.cyrenex.controlcenter.task.screenrecord;

import android.annotation.TargetApi;
import android.media.MediaCodecInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;

import com.cyrenex.controlcenter.inland.R;
import com.cyrenex.controlcenter.view.NamedSpinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Chooses the recording's encoders and their options from what the device's codecs support; each
 * choice is stored through RecordSettings as soon as it shows.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class RecorderSettingActivity extends AppCompatActivity {
    /**
     * Holds every spinner's choice, keyed by the spinner's String tag; fill reads it and store
     * writes it.
     */
    private RecordSettings settings;
    private NamedSpinner videoCodec;
    private NamedSpinner videoSize;
    private NamedSpinner videoFramerate;
    private NamedSpinner videoBitrate;
    private NamedSpinner videoProfile;
    private NamedSpinner iframeInterval;
    private NamedSpinner audioCodec;
    private NamedSpinner audioBitrate;
    private NamedSpinner sampleRate;
    private NamedSpinner channelCount;
    private NamedSpinner audioProfile;
    private CompoundButton withAudio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recorder_setting);
        settings = RecordSettings.getInstance();
        videoCodec = findViewById(R.id.video_codec);
        videoSize = findViewById(R.id.video_size);
        videoFramerate = findViewById(R.id.video_framerate);
        videoBitrate = findViewById(R.id.video_bitrate);
        videoProfile = findViewById(R.id.video_profile);
        iframeInterval = findViewById(R.id.iframe_interval);
        audioCodec = findViewById(R.id.audio_codec);
        audioBitrate = findViewById(R.id.audio_bitrate);
        sampleRate = findViewById(R.id.sample_rate);
        channelCount = findViewById(R.id.channel_count);
        audioProfile = findViewById(R.id.audio_profile);

        // Must come before fillVideoOptions, which reads this spinner's selection. No default is
        // given, so with no stored choice the first encoder listed is taken.
        fill(videoCodec, CodecOptions.encoderNames(CodecOptions.VIDEO_MIME), null);
        // The interval list does not depend on the encoder, so fillVideoOptions never refills it.
        fill(iframeInterval, Arrays.asList(CodecOptions.IFRAME_INTERVALS), "1");
        fillVideoOptions();
        fill(audioCodec, CodecOptions.encoderNames(CodecOptions.AUDIO_MIME), null);
        fillAudioOptions();

        // The listeners are attached only after the first fill, so the selections made while
        // filling are stored by fill itself.
        VideoSpinnerListener videoListener = new VideoSpinnerListener(this);
        for (NamedSpinner spinner : new NamedSpinner[]{videoCodec, videoSize, videoFramerate, videoBitrate, videoProfile, iframeInterval}) {
            spinner.setOnSelectionListener(videoListener);
        }
        AudioSpinnerListener audioListener = new AudioSpinnerListener(this);
        for (NamedSpinner spinner : new NamedSpinner[]{audioCodec, audioBitrate, sampleRate, channelCount, audioProfile}) {
            spinner.setOnSelectionListener(audioListener);
        }

        withAudio = findViewById(R.id.with_audio);
        withAudio.setChecked(settings.isAudioEnabled());
        // The audio options are shown only when the switch starts checked.
        findViewById(R.id.audio_format_chooser).setVisibility(withAudio.isChecked() ? View.VISIBLE : View.GONE);
        withAudio.setOnCheckedChangeListener(new AudioToggleListener(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The switch's state is written here.
        settings.setAudioEnabled(withAudio.isChecked());
    }

    /**
     * Stores the choice; another video encoder also lists its own options.
     */
    final void onVideoSpinnerChanged(NamedSpinner spinner) {
        store(spinner);
        // Only a codec change refills. The refill looks up each option's stored choice, so options
        // the new encoder also supports stay selected.
        if (spinner == videoCodec) {
            fillVideoOptions();
        }
    }

    final void onAudioSpinnerChanged(NamedSpinner spinner) {
        store(spinner);
        if (spinner == audioCodec) {
            fillAudioOptions();
        }
    }

    /**
     * With no selected encoder, the size, frame rate and bitrate spinners become empty. The
     * profile spinner still offers Default, so a video profile is always chosen.
     */
    private void fillVideoOptions() {
        MediaCodecInfo.CodecCapabilities caps = capabilities(videoCodec, CodecOptions.VIDEO_MIME);
        List<String> profiles = new ArrayList<>();
        profiles.add("Default");
        if (caps != null) {
            profiles.addAll(CodecOptions.profiles(caps, CodecOptions.VIDEO_MIME));
        }
        // The quoted values are fallbacks used only when no stored choice is in the new list. For
        // example, a stored 1920x1080 missing from the new sizes gives 1280x720 if that is listed,
        // else the first size.
        fill(videoSize, caps == null ? new ArrayList<String>() : CodecOptions.sizes(caps), "1280x720");
        fill(videoFramerate, caps == null ? new ArrayList<String>() : CodecOptions.frameRates(caps), "30");
        fill(videoBitrate, caps == null ? new ArrayList<String>() : CodecOptions.videoBitrates(caps), "2000");
        fill(videoProfile, profiles, "Default");
    }

    private void fillAudioOptions() {
        MediaCodecInfo.CodecCapabilities caps = capabilities(audioCodec, CodecOptions.AUDIO_MIME);
        fill(audioBitrate, caps == null ? new ArrayList<String>() : CodecOptions.audioBitrates(caps), "80");
        fill(sampleRate, caps == null ? new ArrayList<String>() : CodecOptions.sampleRates(caps), "8000");
        fill(channelCount, caps == null ? new ArrayList<String>() : CodecOptions.channelCounts(caps), "1");
        fill(audioProfile, caps == null ? new ArrayList<String>() : CodecOptions.profiles(caps, CodecOptions.AUDIO_MIME), "AACObjectLC");
    }

    /**
     * Returns null when the spinner has no selection, as happens when the device lists no encoder
     * for the type.
     */
    private static MediaCodecInfo.CodecCapabilities capabilities(NamedSpinner codecSpinner, String mimeType) {
        Object codecName = codecSpinner.getSelectedItem();
        return codecName == null ? null : CodecOptions.capabilities(codecName.toString(), mimeType);
    }

    /**
     * Lists the items and selects the stored choice, else the default item, else the first; the
     * selection is stored under the spinner's tag.
     */
    private void fill(NamedSpinner spinner, List<String> items, String defaultItem) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // An empty list leaves no selection, and the choice stored earlier under this tag stays as
        // it was.
        if (items.isEmpty()) {
            return;
        }
        // The stored choice wins. With items 640x480 and 1280x720 and a stored 640x480, index is 0
        // and the default is not consulted.
        int index = items.indexOf(settings.getChoice((String) spinner.getTag()));
        if (index < 0) {
            // indexOf gives -1 when the default is missing too, and max turns that into the first
            // item.
            index = Math.max(0, items.indexOf(defaultItem));
        }
        spinner.setSelectedIndex(index);
        // Stores the shown item even when it came from the default, so the store matches what the
        // spinner displays.
        store(spinner);
    }

    private void store(NamedSpinner spinner) {
        Object item = spinner.getSelectedItem();
        // The item is null when the adapter is empty, and nothing is overwritten then.
        if (item != null) {
            settings.setChoice((String) spinner.getTag(), item.toString());
        }
    }
}
