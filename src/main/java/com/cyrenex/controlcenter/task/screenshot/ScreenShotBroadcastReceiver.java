/*
 * Handles three broadcasts about a saved screenshot. Each one carries the file path in the
 * "screenshot_saved_filepath" extra. A "finished" broadcast starts a notification task on a new
 * thread. A "share" broadcast opens a share chooser for the file, and a "delete" broadcast removes
 * the image and cancels notification 119. Share and delete act only when the path lies inside one
 * of the two Screenshots folders that ScreenShotCaptureTask saves into.
 */
package com.cyrenex.controlcenter.task.screenshot;

import android.Manifest;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.cyrenex.controlcenter.core.DebugLog;
import com.cyrenex.controlcenter.inland.R;
import com.cyrenex.controlcenter.permission.PermissionChecker;

import java.io.File;
import java.io.IOException;

public class ScreenShotBroadcastReceiver extends BroadcastReceiver {

    /**
     * Accepts a path only if it sits beneath Pictures/Screenshots on external storage or
     * Screenshots in the app's files directory.
     */
    private static boolean isScreenshotFile(Context context, String filePath) {
        try {
            // Canonical form resolves "..", so a path like "Screenshots/../other.png" becomes a
            // path outside the folder and fails the check below.
            String path = new File(filePath).getCanonicalPath();
            File[] dirs = {
                    new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), "Screenshots"),
                    new File(context.getFilesDir(), "Screenshots")
            };
            for (File dir : dirs) {
                // The trailing separator keeps a sibling such as "Screenshots2/a.png", or the
                // folder path itself, from matching.
                if (path.startsWith(dir.getCanonicalPath() + File.separator)) {
                    return true;
                }
            }
        } catch (IOException e) {
            // If a path cannot be resolved, the file is treated as not a screenshot.
            return false;
        }
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            DebugLog.log("popo", "screenshot receiver receive:" + intent.getAction());
            if ("com.cyrenex.controlcenter.action.screenshot.finished".equals(intent.getAction())) {
                String filePath =
                        intent.getStringExtra("screenshot_saved_filepath");
                if (!TextUtils.isEmpty(filePath)) {
                    // The notification work runs off the receiver's thread. A missing or empty
                    // path is ignored.
                    new Thread(new ScreenshotNotificationTask(this, context, filePath)).start();
                }
            } else if ("com.cyrenex.controlcenter.action.screenshot.notification.share".equals(intent.getAction())) {
                String filePath =
                        intent.getStringExtra("screenshot_saved_filepath");
                // Share and delete both skip paths that are empty or that fall outside the
                // screenshot folders.
                if (!TextUtils.isEmpty(filePath) && isScreenshotFile(context, filePath)) {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    File f = new File(filePath);
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(context,
                                context.getPackageName() + ".provider", f);
                    } else {
                        uri = Uri.fromFile(f);
                    }
                    sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    sendIntent.setType("image/*");
                    Intent chooseIntent = Intent.createChooser(sendIntent,
                            context.getString(R.string.common_share));
                    // The chooser is started from a receiver context, which has no task, so it
                    // needs FLAG_ACTIVITY_NEW_TASK.
                    chooseIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    android.support.b.a.g.startActivity(context, chooseIntent, 0);
                    android.support.b.a.g.closeSystemDialogs(context);
                }
            } else if ("com.cyrenex.controlcenter.action.screenshot.notification.delete".equals(intent.getAction())) {
                String filePath =
                        intent.getStringExtra("screenshot_saved_filepath");
                if (!TextUtils.isEmpty(filePath) && isScreenshotFile(context, filePath)) {
                    ContentResolver contentResolver = context.getContentResolver();
                    // Without READ_EXTERNAL_STORAGE, nothing is deleted, but the notification is
                    // still cancelled below.
                    boolean hasPermission =
                            PermissionChecker.hasPermissions(context,
                                    new String[] {Manifest.permission.READ_EXTERNAL_STORAGE});
                    if (hasPermission) {
                        Cursor cursor = null;
                        try {
                            // Finds the MediaStore row whose DATA column equals the path. Deleting
                            // through the row's content Uri also drops the image from the media
                            // index.
                            cursor = MediaStore.Images.Media.query(contentResolver,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    new String[] {MediaStore.Images.Media._ID},
                                    MediaStore.Images.Media.DATA + "=?",
                                    new String[] {filePath}, null);
                            if (cursor.moveToFirst()) {
                                long id = cursor.getLong(0);
                                contentResolver.delete(ContentUris.withAppendedId(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), null, null);
                            } else {
                                // If the media scanner has not indexed the file yet, the file is
                                // deleted directly.
                                new File(filePath).delete();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    }
                    NotificationManager notificationManager = (NotificationManager) context
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    if (notificationManager != null) {
                        // Cancels notification id 119 once the path has passed the checks, whether
                        // or not the delete succeeded.
                        notificationManager.cancel(119);
                    }
                }
            }
        }
    }
}
