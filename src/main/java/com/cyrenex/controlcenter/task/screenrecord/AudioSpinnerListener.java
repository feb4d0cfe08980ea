/*
 * Forwards each item change of a named spinner to the settings activity's audio handler, passing
 * only the spinner and dropping the chosen position.
 */
package com.cyrenex.controlcenter.task.screenrecord;

import com.cyrenex.controlcenter.view.NamedSpinner;
import com.cyrenex.controlcenter.view.OnSpinnerItemChangedListener;

final class AudioSpinnerListener implements OnSpinnerItemChangedListener {

    private final RecorderSettingActivity activity;

    AudioSpinnerListener(RecorderSettingActivity source) {
        activity = source;
    }

    @Override
    public final void onSpinnerItemChanged(NamedSpinner spinner, int position) {
        activity.onAudioSpinnerChanged(spinner);
    }
}
