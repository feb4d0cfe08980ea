/*
 * Runnable that, when run, opens the ChooseAppSettings screen for the calculator control type,
 * using the action view's context read at run time.
 */
package com.cyrenex.controlcenter.view;

import com.cyrenex.controlcenter.main.ChooseAppSettings;
import com.cyrenex.controlcenter.main.ControlType;

final class CalculatorSettingsRunnable implements Runnable
{
    private CalculatorActionView actionView;

    CalculatorSettingsRunnable(CalculatorActionView actionView)
    {
        this.actionView = actionView;
    }

    @Override
    public final void run()
    {
        ChooseAppSettings.start(actionView.context, ControlType.CALCULATOR_TYPE);
    }
}
