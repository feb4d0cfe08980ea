/*
 * Declares a single callback that receives an Exception as its cause.
 */
package com.cyrenex.controlcenter.task.screenrecord;

public interface ErrorCallback {
    void onError(Exception cause);
}
