/*
 * Holds an icon resource id, a title and a pending intent, which AppNotification.build passes to
 * addAction for each list entry.
 */
package com.cyrenex.controlcenter.core;

import android.app.PendingIntent;

public final class NotificationAction
{
  public PendingIntent pendingIntent;
  public int iconResId;
  public CharSequence title;

  public NotificationAction(int iconResId, CharSequence title, PendingIntent pendingIntent)
  {
    this.iconResId = iconResId;
    this.title = title;
    this.pendingIntent = pendingIntent;
  }
}
