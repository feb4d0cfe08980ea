/*
 * Turns touches on the control panel into dismissal. A down closes a panel that was opened by
 * touch. Otherwise, a fling far enough in the direction tied to the current show type closes it.
 * Neither acts while action settings are open. Each down may also start a short vibration on its
 * own thread.
 */
package com.cyrenex.controlcenter.main;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.cyrenex.controlcenter.core.DebugLog;

final class ControlGestureListener extends GestureDetector.SimpleOnGestureListener {
    final ControlCenterService service;
    ControlGestureListener(final ControlCenterService service) {
        this.service = service;
    }

    /**
     * Always returns true, marking the down event as handled.
     */
    @Override
    public boolean onDown(final MotionEvent event) {
        DebugLog.log(ControlCenterService.logTag,"action view onDown");
        if (!service.actionSettingsOpen
          && service.touchOpen) {
            service.hideViews();
        }
        if (service.vibratorEnabled) {
            DebugLog.log("popo", "on down vibrate");
            // The vibration runs on a new thread so this touch callback does not wait for it.
            new Thread(new VibrateRunnable(this)).start();
        }
        return true;
    }
    
    @Override
    public boolean onFling(final MotionEvent event1, 
                        final MotionEvent event2, 
                        final float velocityX, 
                        final float velocityY) {
        float distance;
        try {
            final int slop = ViewConfiguration.get(service.getApplicationContext()).getScaledTouchSlop();
            DebugLog.log(ControlCenterService.logTag, "action view onFling:" + event1.getX() + " " + event2.getX() + " instance:" + slop);
            
            // Touch-opened panels are already closed in onDown, so flings are ignored for them, as
            // they are while settings are open.
            if (service.actionSettingsOpen
              || service.touchOpen) {
                return false;
            }
            
            // distance moved in the dismiss direction of the current show action type
            switch (service.showActionType) {
                // Positive distance means motion in the closing direction: upward for type 0,
                // rightward for type 1 and leftward for any other value. With a touch slop of 24
                // px, an upward fling from y=500 to y=460 under type 0 gives 40 and hides the
                // panel.
                case 0:
                    distance = event1.getY() - event2.getY();
                    break;
                case 1:
                    distance = event2.getX() - event1.getX();
                    break;
                default:
                    distance = event1.getX() - event2.getX();
                    break;
            }
            if (distance >= ViewConfiguration.get(service.getApplicationContext()).
                getScaledTouchSlop()) {
                DebugLog.log(ControlCenterService.logTag,"action view move enough");
                service.hideViews();
                return true;
            }
        } catch (Throwable ex) {
            // Ignore exception
        }
        // Exceptions from reading events or the view configuration are swallowed and end here,
        // reporting the fling as not handled.
        return false;
    }

}
