/*
 * Checks the recording notification that RecordStateManager posts. setElapsed shows the time as
 * minutes and seconds, with an ongoing flag and a stop action. reset removes the notification, and
 * a later setElapsed still posts it again.
 */
package com.cyrenex.controlcenter.task.screenrecord;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordStateManagerTest {

    @Test
    public void recordingShowsTheElapsedTimeWithAStopActionUntilReset() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        RecordStateManager state = new RecordStateManager(app);

        // 65400 ms is 65 whole seconds, shown as 01:05; the remaining 400 ms are dropped.
        state.setElapsed(65400);
        Notification shown = notifications.getNotification(RecordStateManager.NOTIFICATION_ID);
        assertEquals("01:05", shadowOf(shown).getContentText().toString());
        assertTrue("ongoing", (shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        PendingIntent stop = shown.actions[0].actionIntent;
        // The stop action is a broadcast limited to this app's package, so only receivers in this
        // app get the STOP action.
        assertTrue(shadowOf(stop).isBroadcastIntent());
        assertEquals("com.cyrenex.controlcenter.action.STOP", shadowOf(stop).getSavedIntent().getAction());
        assertEquals(app.getPackageName(), shadowOf(stop).getSavedIntent().getPackage());

        state.reset();
        assertNull(notifications.getNotification(RecordStateManager.NOTIFICATION_ID));
        state.setElapsed(0);
        assertEquals("a new recording shows again", "00:00",
                shadowOf(notifications.getNotification(RecordStateManager.NOTIFICATION_ID)).getContentText().toString());
    }
}
