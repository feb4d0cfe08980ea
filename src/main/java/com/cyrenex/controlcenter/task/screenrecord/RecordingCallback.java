package com.cyrenex.controlcenter.task.screenrecord;

/**
 * Events of a ScreenRecorder, reported on its own thread.
 */
interface RecordingCallback {
    /**
     * The encoders run and the display is captured.
     */
    void onStart();

    /**
     * A video frame was written; progress is its presentation time in microseconds.
     */
    void onProgress(long progress);

    /**
     * Recording ended and the file is closed; error is null when it was saved.
     */
    void onFinish(Throwable error);
}
