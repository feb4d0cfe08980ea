/*
 * Overrides getSize to report the fixed value 900.
 */
package com.cyrenex.controlcenter.presets;

final class Preset900 extends PresetBase
{
  @Override
  public final int getSize()
  {
    return 900;
  }
}
