/*
 * Runnable that calls ChooseAppSettings.start with the clock view's context and
 * ControlType.CLOCK_TYPE; the view is held only to reach that context.
 */
package com.cyrenex.controlcenter.view;

import com.cyrenex.controlcenter.main.ChooseAppSettings;
import com.cyrenex.controlcenter.main.ControlType;

final class ClockSettingRunnable implements Runnable {
    private ClockActionView clockView;

    ClockSettingRunnable(ClockActionView clockView) {
        this.clockView = clockView;
    }

    @Override
    public final void run() {
        ChooseAppSettings.start(clockView.context, ControlType.CLOCK_TYPE);
    }
}
