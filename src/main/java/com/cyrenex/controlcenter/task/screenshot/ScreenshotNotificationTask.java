/*
 * Posts a notification for a saved screenshot file. run builds a view intent for the file and
 * decodes a half-size copy. If decoding works, it center-crops the copy to a square thumbnail,
 * shows it as the large icon and big picture, and adds share and delete broadcast actions;
 * otherwise it posts a plain notification. On Android O and later it first creates a silent
 * high-importance channel. The notification cancels itself on tap and always uses id 119, so it
 * replaces the previous one.
 */
package com.cyrenex.controlcenter.task.screenshot;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;

import com.cyrenex.controlcenter.core.DisplayUtils;
import com.cyrenex.controlcenter.inland.R;

import java.io.File;

final class ScreenshotNotificationTask implements Runnable
{
    private Context context;

    private String filePath;


    ScreenshotNotificationTask(ScreenShotBroadcastReceiver receiver, Context ctx, String path)
    {
        context = ctx;
        filePath = path;
    }

    @Override
    public final void run()
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From N on, the file is shared as a FileProvider content URI under the package name plus
        // ".provider" authority, with a read grant for the viewer; earlier versions use a plain
        // file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(filePath)), "image/*");
        }
        else
        {
            intent.setDataAndType(Uri.fromFile(new File(filePath)), "image/*");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a notification service, nothing is posted.
        if (manager != null)
        {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setSmallIcon(R.drawable.ic_notification_screenshot);
            builder.setContentTitle(context.getString(R.string.screenshot_success));
            builder.setWhen(System.currentTimeMillis());
            builder.setContentText(filePath);
            // Request code 119 with FLAG_UPDATE_CURRENT reuses one tap intent and updates it to
            // the newest file.
            builder.setContentIntent(PendingIntent.getActivity(context, 119, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            // Decodes at half width and height, e.g. 1080x1920 becomes 540x960, to keep the bitmap
            // small.
            options.inSampleSize = 2;
            Bitmap screenshot = BitmapFactory.decodeFile(filePath, options);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                // High importance with no sound and no vibration lets the notification appear
                // without noise.
                NotificationChannel channel = new NotificationChannel("screenshot_notification", "screenshot", NotificationManager.IMPORTANCE_HIGH);
                channel.setDescription("screenshot");
                channel.setSound(null, null);
                channel.enableLights(true);
                channel.setLightColor(Color.BLUE);
                channel.enableVibration(false);
                manager.createNotificationChannel(channel);
                builder.setChannelId("screenshot_notification");
            }
            Notification notification;
            // A null decode, such as for a missing or unreadable file, falls back to a text-only
            // notification without share or delete actions.
            if (screenshot == null)
            {
                notification = builder.build();
            }
            else
            {
                Intent shareIntent = new Intent("com.cyrenex.controlcenter.action.screenshot.notification.share");
                shareIntent.putExtra("screenshot_saved_filepath", filePath);
                shareIntent.setPackage(context.getPackageName());
                Intent deleteIntent = new Intent("com.cyrenex.controlcenter.action.screenshot.notification.delete");
                deleteIntent.putExtra("screenshot_saved_filepath", filePath);
                deleteIntent.setPackage(context.getPackageName());
                // Both use request code 0 but different actions, so they stay separate
                // PendingIntents; FLAG_UPDATE_CURRENT refreshes the file path extra of an existing
                // one.
                PendingIntent sharePendingIntent = PendingIntent.getBroadcast(context, 0, shareIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                PendingIntent deletePendingIntent = PendingIntent.getBroadcast(context, 0, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                int width = screenshot.getWidth();
                int height = screenshot.getHeight();
                // The side of the square is the shorter edge: for 540x960 it is 540, cropped from
                // x 0, y (960 - 540) / 2 = 210.
                int size;
                if (width > height)
                {
                    size = height;
                }
                else
                {
                    size = width;
                }
                // Center-crop the screenshot to a square thumbnail
                Bitmap thumbnail = Bitmap.createBitmap(screenshot, width > height ? (width - height) / 2 : 0, width > height ? 0 : (height - width) / 2, size, size, null, false);
                if (!screenshot.isRecycled())
                {
                    screenshot.recycle();
                }
                builder.setLargeIcon(thumbnail);
                builder.addAction(0, context.getString(R.string.common_share), sharePendingIntent).addAction(0, context.getString(R.string.delete_title), deletePendingIntent);
                Bitmap launcherIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                try
                {
                    // The launcher icon is scaled to a 48dp square; if scaling throws, the
                    // unscaled icon is kept.
                    launcherIcon = android.support.b.a.g.scaleBitmap(launcherIcon, DisplayUtils.dpToPx(48.0F), DisplayUtils.dpToPx(48.0F));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                notification = new NotificationCompat.BigPictureStyle(builder).bigLargeIcon(launcherIcon).bigPicture(thumbnail).build();
            }
            // Plain assignment replaces any flags the builder set with auto-cancel alone.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            manager.notify( 119, notification);
        }
    }
}
