/*
 * When run, stops the recording through the owning callback's activity; RecorderCallback posts it
 * to the UI thread on finish.
 */
package com.cyrenex.controlcenter.task.screenrecord;

final class UiRefreshRunnable implements Runnable {
    private final RecorderCallback owner;

    UiRefreshRunnable(RecorderCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.activity.stopRecording();
    }
}
