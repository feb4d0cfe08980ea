package com.cyrenex.controlcenter.main;

/**
 * Creates the control view if needed and adds its window, after the handle's window.
 */
final class UpdateRunnable implements Runnable {
    private ControlCenterService service;
    UpdateRunnable(final ControlCenterService aService) {
        this.service = aService;
    }

    @Override
    public void run() {
        ControlCenterService.attachControlView(service);
    }
    
}
