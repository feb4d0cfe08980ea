package com.cyrenex.controlcenter.main;

import android.service.notification.NotificationListenerService;

/**
 * The component that holds notification access. The music panel names it when it asks the media
 * session manager for the active sessions, which are only visible to an enabled listener; it reads
 * no notifications itself.
 */
public class NotificationListener extends NotificationListenerService {
}
