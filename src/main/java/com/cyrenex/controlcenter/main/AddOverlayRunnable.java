/*
 * Adds the service's control view to its window manager using the control layout params, as a
 * Runnable so the call can be posted and run later.
 */
package com.cyrenex.controlcenter.main;

final class AddOverlayRunnable implements Runnable {
    private ControlCenterService service;
    AddOverlayRunnable(final ControlCenterService aService) {
        this.service = aService;
    }

    @Override
    public void run() {
        service.windowManager.addView(
                service.controlView, 
                service.controlParams);
    }
    
}
