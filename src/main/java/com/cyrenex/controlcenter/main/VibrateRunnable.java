/*
 * Vibrates the service's vibrator, reached through the gesture listener, for 38 ms on whatever
 * thread runs it; any Throwable is ignored.
 */
package com.cyrenex.controlcenter.main;

final class VibrateRunnable implements Runnable {
    private ControlGestureListener listener;
    VibrateRunnable(final ControlGestureListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void run() {
        try {
            listener.service.vibrator.vibrate(38L);
        } catch (Throwable ex) {
            // Ignore exception
        }
    }
}
