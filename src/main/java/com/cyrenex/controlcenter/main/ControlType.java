/*
 * Lists three control kinds; their ordinal() values are 0, 1 and 2 in declaration order.
 */
package com.cyrenex.controlcenter.main;

public enum ControlType {
    CAMERA_TYPE, 
    CLOCK_TYPE, 
    CALCULATOR_TYPE
}
