/*
 * Shows the audio format chooser in the settings activity while the toggle is checked, and hides
 * it while unchecked.
 */
package com.cyrenex.controlcenter.task.screenrecord;

import android.view.View;
import android.widget.CompoundButton;

import com.cyrenex.controlcenter.inland.R;

final class AudioToggleListener implements CompoundButton.OnCheckedChangeListener {
    private final RecorderSettingActivity activity;

    AudioToggleListener(RecorderSettingActivity source) {
        activity = source;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // GONE rather than INVISIBLE, so the hidden chooser also gives up its space in the layout.
        activity.findViewById(R.id.audio_format_chooser)
                .setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }
}
