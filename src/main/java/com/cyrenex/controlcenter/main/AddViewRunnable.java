/*
 * Adds the service's container layout as a window through its window manager with the window
 * params, as a Runnable so the call can be posted and run later.
 */
package com.cyrenex.controlcenter.main;

final class AddViewRunnable implements Runnable {
    private ControlCenterService service;
    AddViewRunnable(final ControlCenterService aService) {
        this.service = aService;
    }
    
    @Override
    public void run() {
        service.windowManager.addView(
                service.containerLayout, 
                service.windowParams);
    }

}
