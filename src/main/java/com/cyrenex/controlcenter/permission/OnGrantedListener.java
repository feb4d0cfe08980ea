/*
 * Notified once every requested permission is held, whether at once or after the permission flow.
 */
package com.cyrenex.controlcenter.permission;

public interface OnGrantedListener {
    void onGranted();
}
