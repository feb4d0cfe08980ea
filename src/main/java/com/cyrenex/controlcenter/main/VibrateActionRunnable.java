/*
 * Vibrates the custom action activity's vibrator for 38 ms; any Throwable from the call is
 * swallowed so it stays inside this runnable.
 */
package com.cyrenex.controlcenter.main;

final class VibrateActionRunnable implements Runnable {
    private CustomActionActivity activity;
    VibrateActionRunnable(final CustomActionActivity aActivity) {
        this.activity = aActivity;
    }
    
    @Override
    public void run() {
        try {
            this.activity.vibrator.vibrate(38L);
        } catch (Throwable ex) {
            
        }
    }
}
