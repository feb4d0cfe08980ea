package android.support.b.a;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.widget.Toast;

import com.cyrenex.controlcenter.ControlCenterApplication;
import com.cyrenex.controlcenter.inland.R;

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
     * Opens this app's page in the phone's app store, to rate it.
     */
    public static void j(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            b(R.string.application_not_found);
        }
    }
}
