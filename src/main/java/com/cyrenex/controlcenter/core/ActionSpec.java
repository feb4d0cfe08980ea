package com.cyrenex.controlcenter.core;

/**
 * Mutable value holder; scale and mode keep their defaults of 25 and 0 unless assigned later.
 */
public class ActionSpec
{
  public int position;
  public int size;
  public int level = 1;
  public int scale = 25;
  public int mode = 0;

  public ActionSpec(int position, int size, int level)
  {
    this.position = position;
    this.size = size;
    this.level = level;
  }
}
