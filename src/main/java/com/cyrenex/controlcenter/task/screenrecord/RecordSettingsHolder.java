/*
 * Holds the single RecordSettings, created when this class is first loaded.
 */
package com.cyrenex.controlcenter.task.screenrecord;

final class RecordSettingsHolder {
    static final RecordSettings settings = new RecordSettings((byte) 0);
}
