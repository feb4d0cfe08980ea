package com.cyrenex.controlcenter.view;

import com.cyrenex.controlcenter.main.observer.BrightnessObserver;
import com.cyrenex.controlcenter.main.observer.RotationObserver;
import com.cyrenex.controlcenter.main.observer.SettingObserver;

/**
 * After a setting action, refreshes only the controls whose state the action may have changed.
 */
final class ActionClickRunnable implements Runnable {

    private SettingObserver action;
    private ControlView view;

    ActionClickRunnable(ControlView v, SettingObserver ob) {
        view = v;
        action = ob;
    }

    @Override
    public final void run() {
        // Observers of any other type do nothing here.
        if (action instanceof BrightnessObserver) {
            view.refreshBrightness();
        } else if (action instanceof RotationObserver) {
            view.rotateAction.handleClick();
        }
    }
}
