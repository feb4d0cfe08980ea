package android.support.b.a;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Process;
import android.widget.Toast;

import com.cyrenex.controlcenter.ControlCenterApplication;

import java.util.List;

/**
 * The app's shared helpers: short messages, process name and argument checks.
 */
public final class g {
    private g() {
    }

    /**
     * Shows a short message from a string resource.
     */
    public static void b(int resId) {
        a(ControlCenterApplication.getInstance().getText(resId));
    }

    /**
     * Shows a short message.
     */
    public static void a(CharSequence message) {
        Toast.makeText(ControlCenterApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The name of the process this code runs in, or null when it cannot be found.
     */
    public static String g(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    /**
     * Fails with the message when the state does not hold.
     */
    public static void a(boolean state, String message) {
        if (!state) {
            throw new IllegalStateException(message);
        }
    }

    /**
     * Fails with the message when the value is null.
     */
    public static void a(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
    }

    /**
     * Starts an activity from any context, with the given intent flags added; outside an activity
     * it starts in a new task.
     */
    public static void a(Context context, Intent intent, int flags) {
        intent.addFlags(flags);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Closes the notification shade, so an activity started from a notification action shows.
     */
    public static void h(Context context) {
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    /**
     * Asks the media scanner to index a saved file, so galleries list it.
     */
    public static void b(Context context, String filePath) {
        MediaScannerConnection.scanFile(context, new String[] {filePath}, null, null);
    }

    /**
     * The bitmap scaled to the given size.
     */
    public static Bitmap a(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
