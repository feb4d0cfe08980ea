/*
 * Vibrates the ControlView's vibrator for 38 milliseconds, ignoring anything the call throws.
 */
package com.cyrenex.controlcenter.view;

final class VibrateRunnable implements Runnable {
    private ControlView view;

    VibrateRunnable(ControlView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        try {
            view.vibrator.vibrate(38);
        } catch (Throwable throwable) {
        }

    }
}
