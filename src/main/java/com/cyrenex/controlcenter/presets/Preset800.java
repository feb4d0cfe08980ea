/*
 * Overrides getSize to report the fixed value 800.
 */
package com.cyrenex.controlcenter.presets;

final class Preset800 extends PresetBase
{
  @Override
  public final int getSize()
  {
    return 800;
  }
}
