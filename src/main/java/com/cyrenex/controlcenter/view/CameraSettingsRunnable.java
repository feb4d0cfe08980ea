/*
 * Runnable that opens the ChooseAppSettings screen for the camera control type with the camera
 * action view's context when it runs.
 */
package com.cyrenex.controlcenter.view;

import com.cyrenex.controlcenter.main.ChooseAppSettings;
import com.cyrenex.controlcenter.main.ControlType;

final class CameraSettingsRunnable implements Runnable
{
    private CameraActionView actionView;

    CameraSettingsRunnable(CameraActionView actionView)
    {
        this.actionView = actionView;
    }

    @Override
    public final void run()
    {
        ChooseAppSettings.start(actionView.context, ControlType.CAMERA_TYPE);
    }
}
