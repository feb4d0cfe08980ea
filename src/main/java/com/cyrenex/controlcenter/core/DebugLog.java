package com.cyrenex.controlcenter.core;

/**
 * Logging entry points; the bodies are empty, so nothing is written.
 */
public final class DebugLog
{
  private static boolean enabled = false;
  private static String tag = "popo";

  /**
   * The tag is read but nothing is logged; the enabled flag is never consulted.
   */
  public static void debug(String message)
  {
    String logTag = tag;
  }

  public static void log(String source, String message)
  {
  }

  public static void logError(String source, String message)
  {
  }
}
