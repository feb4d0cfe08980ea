package com.cyrenex.controlcenter.core;

/**
 * Mutable value holder; radius and mode keep their defaults of 25 and 0 unless assigned later.
 */
public class ActionSpec
{
  public int width;
  public int height;
  public int level = 1;
  public int radius = 25;
  public int mode = 0;

  public ActionSpec(int width, int height, int level)
  {
    this.width = width;
    this.height = height;
    this.level = level;
  }
}
