/*
 * Turns caller-filled public fields into an Android Notification through a NotificationCompat
 * builder bound to the application context. Callers set the title, text, icon, intent, priority,
 * channel and an optional list of NotificationAction buttons, then call build. Each call creates a
 * fresh builder and reads every field again. The finished notification's flags are then
 * overwritten with FLAG_ONGOING_EVENT.
 */
package com.cyrenex.controlcenter.core;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.cyrenex.controlcenter.ControlCenterApplication;

import java.util.List;

public final class AppNotification
{
  private boolean autoCancel = false;
  public String channelId;
  public CharSequence contentText;
  public CharSequence contentTitle;
  public List<NotificationAction> actions;
  private NotificationCompat.Builder builder;
  private int defaultFlags = Notification.DEFAULT_LIGHTS;
  private boolean fullScreen = false;
  public PendingIntent contentIntent;
  public int priority = 0;
  private boolean ongoing = false;
  public int smallIcon;
  private boolean showWhen = false;
  private boolean useDefaults = true;
  /**
   * -1 is Notification.VISIBILITY_SECRET, so unless this is changed no part of the notification
   * shows on a secure lock screen.
   */
  private int visibility = -1;

  public final Notification build()
  {
    Application application = ControlCenterApplication.getInstance();
    this.builder = new NotificationCompat.Builder(application);
    this.builder.setContentIntent(this.contentIntent);
    // Resource ids are positive, so an unassigned 0 skips setSmallIcon.
    if (this.smallIcon > 0)
      this.builder.setSmallIcon(this.smallIcon);
    this.builder.setContentTitle(this.contentTitle);
    if (!TextUtils.isEmpty(this.contentText))
      this.builder.setContentText(this.contentText);
    this.builder.setWhen(System.currentTimeMillis());
    this.builder.setAutoCancel(true);
    this.builder.setPriority(this.priority);
    // With useDefaults set, DEFAULT_LIGHTS is OR-ed in; the default value already holds it, so the
    // result stays DEFAULT_LIGHTS unless defaultFlags was changed.
    if (this.useDefaults)
      this.defaultFlags = (Notification.DEFAULT_LIGHTS | this.defaultFlags);
    this.builder.setDefaults(this.defaultFlags);
    if ((this.actions != null) && (this.actions.size() > 0))
      for (NotificationAction action : this.actions)
        this.builder.addAction(action.iconResId, action.title, action.pendingIntent);
    this.builder.setOngoing(false);
    this.builder.setFullScreenIntent(null, true);
    this.builder.setVisibility(this.visibility);
    // Notification channels exist only from API 26; on older versions, or with an empty id, no
    // channel is set.
    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) && (!TextUtils.isEmpty(this.channelId)))
      this.builder.setChannelId(this.channelId);
    Notification notification = this.builder.build();
    // Plain assignment replaces every flag the builder computed, including the auto-cancel bit
    // from setAutoCancel(true), leaving FLAG_ONGOING_EVENT alone.
    notification.flags = Notification.FLAG_ONGOING_EVENT;
    return notification;
  }
}
