package com.cyrenex.controlcenter.presets;

/**
 * Base of the size presets; each preset gives its size.
 */
abstract class PresetBase {
    /**
     * Each subclass returns its own size; nothing here fixes a unit.
     */
    public abstract int getSize();
}
