/*
 * Handles broadcasts for the screen-record activity: the stop action ends the recording, and every
 * broadcast received, stop or not, then shows the recorder's output file to the user.
 */
package com.cyrenex.controlcenter.task.screenrecord;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;

final class StopReceiver extends BroadcastReceiver {
    private DefaultScreenRecordActivity activity;
    StopReceiver(DefaultScreenRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        File file = new File(activity.recorder.getOutputPath());
        if (RecordStateManager.ACTION_STOP.equals(intent.getAction())) {
            activity.stopRecording();
        }
        activity.showSavedFile(context, file);
    }
}
