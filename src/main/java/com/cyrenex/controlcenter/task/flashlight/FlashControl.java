/*
 * Contract shared by both torch controllers: read torch state, switch it.
 */
package com.cyrenex.controlcenter.task.flashlight;

interface FlashControl {
    boolean isTorchOn();

    boolean setTorch(boolean enable);
}
