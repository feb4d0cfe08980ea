/*
 * Keeps the screen-record activity in step with a recording. It resets the activity's elapsed time
 * on start and advances it on each progress report. On finish it stops recording on the UI thread,
 * then deletes the output file after an error or asks the media scanner to index it after success.
 */
package com.cyrenex.controlcenter.task.screenrecord;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

class RecorderCallback implements RecordingCallback {
    final DefaultScreenRecordActivity activity;
    RecorderCallback(DefaultScreenRecordActivity activity, File outputFile) {
        this.activity = activity;
        this.outputFile = outputFile;
        startTimeMs = 0;
    }

    private File outputFile;
    private long startTimeMs;

    @Override
    public final void onStart() {
        activity.stateManager.setElapsed(0);
        DefaultScreenRecordActivity.updateRecordStatus(activity, true);
    }

    @Override
    public final void onProgress(long progress) {
        // The first progress value becomes the baseline: a first value of 5,000,000 then 7,000,000
        // gives (7,000,000 - 5,000,000) / 1000 = 2000, and the first call itself gives 0.
        if (startTimeMs <= 0) {
            startTimeMs = progress;
        }
        progress = (progress - startTimeMs) / 1000;
        activity.stateManager.setElapsed(progress);
    }

    @Override
    public final void onFinish(Throwable error) {
        activity.runOnUiThread(new UiRefreshRunnable(this));
        DefaultScreenRecordActivity.updateRecordStatus(activity, false);

        if (error != null) {
            error.printStackTrace();
            outputFile.delete();
        } else {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                    .addCategory(Intent.CATEGORY_DEFAULT)
                    .setData(Uri.fromFile(outputFile));
            activity.sendBroadcast(intent);
        }
    }
}
