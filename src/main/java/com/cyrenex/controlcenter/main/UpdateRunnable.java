package com.cyrenex.controlcenter.main;

/**
 * Posts a window refresh back to the service.
 */
final class UpdateRunnable implements Runnable {
    private ControlCenterService service;
    UpdateRunnable(final ControlCenterService aService) {
        this.service = aService;
    }

    @Override
    public void run() {
        service.refreshWindows();
    }
    
}
