package com.cyrenex.controlcenter.core;

/**
 * Logging entry points; the bodies are empty, so nothing is written.
 */
public final class DebugLog
{
  private static boolean enabled = false;
  private static String tag = "popo";

  /**
   * Nothing is logged; the tag and the enabled flag are never consulted.
   */
  public static void debug(String message)
  {
  }

  public static void log(String source, String message)
  {
  }

  public static void logError(String source, String message)
  {
  }
}
