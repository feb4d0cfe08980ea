package com.cyrenex.controlcenter.main;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;

import com.cyrenex.controlcenter.core.AppNotification;
import com.cyrenex.controlcenter.core.SettingsStore;
import com.cyrenex.controlcenter.inland.R;

/**
 * A started service that keeps running: while its ongoing notification shows it runs in the
 * foreground, so the system does not stop it in the background; as a sticky service (Service's
 * default) it is restarted with a null intent when it was ended anyway.
 */
public abstract class KeepAliveService extends Service {
    /**
     * The same id is used for the foreground notification and as the pending intent's request
     * code.
     */
    private static final int NOTIFICATION_ID = 120;
    private static final String CHANNEL_ID = "control_center_service";

    private Handler keepAliveHandler;
    private Notification notification;
    private boolean notificationShown;

    @Override
    public void onCreate() {
        super.onCreate();
        keepAliveHandler = new Handler();
    }

    /**
     * Runs the service in the foreground while the notification is to show, else in the background.
     */
    void keepAlive() {
        if (notificationShown) {
            // initNotification must have run first, or this notification is still null.
            startForeground(NOTIFICATION_ID, notification);
        } else {
            // true also removes the notification.
            stopForeground(true);
        }
    }

    /**
     * Builds the ongoing notification (and its channel from API 26); tapping it opens the settings.
     */
    void initNotification() {
        // Notification channels exist only from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getString(R.string.service_notification_channel), NotificationManager.IMPORTANCE_LOW);
            // An ongoing service notification shows no badge on the launcher icon.
            channel.setShowBadge(false);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        AppNotification appNotification = new AppNotification();
        appNotification.channelId = CHANNEL_ID;
        appNotification.smallIcon = R.mipmap.ic_launcher;
        appNotification.contentTitle = getString(R.string.app_name);
        appNotification.contentText = getString(R.string.service_notification_text);
        // This priority applies below API 26. From API 26 the channel's low importance applies.
        appNotification.priority = NotificationCompat.PRIORITY_LOW;
        // FLAG_UPDATE_CURRENT lets a rebuild reuse the existing pending intent with the new
        // intent's extras.
        appNotification.contentIntent = PendingIntent.getActivity(this, NOTIFICATION_ID,
                new Intent(this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        notification = appNotification.build();
    }

    /**
     * Shows the notification unless the user turned it off.
     */
    void showNotification() {
        // The setting is read on every call, so a change applies the next time the notification is
        // shown.
        notificationShown = SettingsStore.getInstance().isActionShowNotification();
        // Applied once the current command has been handled.
        keepAliveHandler.post(new KeepAliveRunnable(this));
    }

    void hideNotification() {
        // Hiding ignores the setting and always leaves the foreground.
        notificationShown = false;
        keepAliveHandler.post(new KeepAliveRunnable(this));
    }
}
