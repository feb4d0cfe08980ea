/*
 * Keeps the single SettingsStore, created when this class is first initialized.
 */
package com.cyrenex.controlcenter.core;

 class SettingsHolder {
    static final SettingsStore instance = new SettingsStore((byte) 0);
}
