/*
 * Runnable wrapper that calls keepAlive on the given KeepAliveService, so that call can be posted
 * or scheduled.
 */
package com.cyrenex.controlcenter.main;

final class KeepAliveRunnable implements Runnable {
    private KeepAliveService service;
    KeepAliveRunnable(final KeepAliveService aService) {
        this.service = aService;
    }
    
    @Override
    public void run() {
        service.keepAlive();
    }

}
