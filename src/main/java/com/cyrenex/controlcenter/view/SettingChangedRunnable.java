/*
 * Runs the ControlView update matching the observer that triggered it: a BrightnessObserver
 * refreshes brightness, a RotationObserver calls the rotate action's handleClick, and any other
 * SettingObserver does nothing.
 */
package com.cyrenex.controlcenter.view;

import com.cyrenex.controlcenter.main.observer.BrightnessObserver;
import com.cyrenex.controlcenter.main.observer.RotationObserver;
import com.cyrenex.controlcenter.main.observer.SettingObserver;

final class SettingChangedRunnable implements Runnable {

    private SettingObserver observer;
    private ControlView view;

    SettingChangedRunnable(ControlView view, SettingObserver observer) {
        this.view = view;
        this.observer = observer;
    }

    @Override
    public final void run() {
        if (observer instanceof BrightnessObserver) {
            view.refreshBrightness();
        } else if (observer instanceof RotationObserver) {
            view.rotateAction.handleClick();
        }
    }
}
