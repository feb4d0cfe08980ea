/*
 * Keeps the recording notification current. setElapsed rebuilds and reposts it only when the whole
 * second changes. reset cancels it and forgets the shown second, so the first setElapsed of the
 * next recording posts again. The stop action is a broadcast limited to this app's package.
 */
package com.cyrenex.controlcenter.task.screenrecord;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.cyrenex.controlcenter.core.AppNotification;
import com.cyrenex.controlcenter.core.NotificationAction;
import com.cyrenex.controlcenter.inland.R;

import java.util.Collections;
import java.util.Locale;

/**
 * The recording state as the user sees it: an ongoing notification with the elapsed time and a
 * stop action that broadcasts com.cyrenex.controlcenter.action.STOP to StopReceiver.
 */
final class RecordStateManager {
    static final String ACTION_STOP = "com.cyrenex.controlcenter.action.STOP";
    /**
     * setElapsed and reset both use this id, so each post replaces the one before and reset
     * removes it.
     */
    static final int NOTIFICATION_ID = 0x7265;
    private static final String CHANNEL_ID = "screen_record_notification";

    private final Context context;
    /**
     * -1 is not the second of any non-negative elapsed time, so the first call after construction
     * or reset posts, even at 0 ms.
     */
    private volatile long shownSeconds = -1;

    RecordStateManager(Context context) {
        this.context = context;
    }

    /**
     * Shows the notification with the elapsed time; it is posted again only when the shown
     * second changes.
     */
    final void setElapsed(long elapsedMs) {
        long seconds = elapsedMs / 1000;
        if (seconds == shownSeconds) {
            return;
        }
        shownSeconds = seconds;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel with an existing id does not add a second channel, so this call
            // runs on every post.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.record_notification_channel), NotificationManager.IMPORTANCE_LOW);
            manager.createNotificationChannel(channel);
        }
        Intent stopIntent = new Intent(ACTION_STOP).setPackage(context.getPackageName());
        // With request code 0 and FLAG_UPDATE_CURRENT, every post reuses the same PendingIntent
        // and updates it.
        PendingIntent stop = PendingIntent.getBroadcast(context, 0, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AppNotification notification = new AppNotification();
        notification.channelId = CHANNEL_ID;
        notification.smallIcon = R.drawable.ic_record_icon;
        notification.contentTitle = context.getString(R.string.record_notification_title);
        // Minutes are not wrapped into hours: 3725 s shows as 62:05.
        notification.contentText = String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
        notification.actions = Collections.singletonList(
                new NotificationAction(R.drawable.ic_record, context.getString(R.string.record_stop), stop));
        manager.notify(NOTIFICATION_ID, notification.build());
    }

    /**
     * Recording ended: removes the notification.
     */
    final void reset() {
        shownSeconds = -1;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(NOTIFICATION_ID);
    }
}
