/*
 * Forwards each item change of a named spinner to the settings activity's video handler, passing
 * only the spinner and dropping the chosen position.
 */
package com.cyrenex.controlcenter.task.screenrecord;

import com.cyrenex.controlcenter.view.NamedSpinner;
import com.cyrenex.controlcenter.view.OnSpinnerItemChangedListener;

final class VideoSpinnerListener implements OnSpinnerItemChangedListener {

    private final RecorderSettingActivity activity;

    VideoSpinnerListener(RecorderSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSpinnerItemChanged(NamedSpinner spinner, int position) {
        activity.onVideoSpinnerChanged(spinner);
    }
}
