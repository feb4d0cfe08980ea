/*
 * Selects which kind of app a search looks for: a calculator or a clock.
 */
package com.cyrenex.controlcenter.task;

public enum TaskType {
    CALCULATOR,
    ALARMCLOCK
}
