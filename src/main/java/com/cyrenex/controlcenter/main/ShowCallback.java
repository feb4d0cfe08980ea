/*
 * On refresh, fades the service's container layout to full opacity over 50 ms, with
 * ShowAnimatorListener making the layout visible when the fade begins.
 */
package com.cyrenex.controlcenter.main;

import com.cyrenex.controlcenter.view.Refresher;

final class ShowCallback implements Refresher {
    final ControlCenterService service;
    ShowCallback(final ControlCenterService aService) {
        this.service = aService;
    }
    
    @Override
    public void onRefresh() {
        service.containerLayout.animate()
                .alpha(1f)
                .setDuration(50L)
                .setListener(new ShowAnimatorListener(this)).start();
    }
}
