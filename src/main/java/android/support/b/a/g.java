package android.support.b.a;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.widget.Toast;

import com.cyrenex.controlcenter.ControlCenterApplication;
import com.cyrenex.controlcenter.core.ActionSpec;
import com.cyrenex.controlcenter.inland.R;
import com.cyrenex.controlcenter.main.model.AppInfo;
import com.cyrenex.controlcenter.presets.GuideTipManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's shared helpers: short messages, process name and argument checks.
 */
public final class g {
    private g() {
    }

    /**
     * Shows a short message from a string resource.
     */
    public static void showToast(int resId) {
        showToast(ControlCenterApplication.getInstance().getText(resId));
    }

    /**
     * Shows a short message; from another thread (a task's background work) it is shown on the
     * main thread.
     */
    public static void showToast(final CharSequence message) {
        // Toast needs a thread with a Looper, so other threads repost to the main thread. There
        // the check passes, so the call recurses only once.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showToast(message);
                }
            });
            return;
        }
        // The application context lets any thread or screen show a message without holding an
        // activity.
        Toast.makeText(ControlCenterApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The name of the process this code runs in, or null when it cannot be found.
     */
    public static String getProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The list can be null. Then, or when no entry has this pid, the name is unknown and null
        // is returned.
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
    public static void checkState(boolean state, String message) {
        if (!state) {
            throw new IllegalStateException(message);
        }
    }

    /**
     * Fails with the message when the value is null.
     */
    public static void checkNotNull(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
    }

    /**
     * Starts an activity from any context, with the given intent flags added; outside an activity
     * it starts in a new task.
     */
    public static void startActivity(Context context, Intent intent, int flags) {
        // The flags are added, so flags already on the intent stay.
        intent.addFlags(flags);
        // A start from a service or the application context must open a new task, or the platform
        // rejects it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The launchable apps, keyed by package; icons are left for the lists to look up.
     */
    public static Map<String, AppInfo> getLaunchableApps() {
        PackageManager manager = ControlCenterApplication.getInstance().getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        Map<String, AppInfo> apps = new HashMap<String, AppInfo>();
        for (ResolveInfo info : manager.queryIntentActivities(intent, 0)) {
            String packageName = info.activityInfo.packageName;
            // A package with several launcher activities keeps the first one found. Later ones are
            // skipped.
            if (!apps.containsKey(packageName)) {
                // The icon stays null. Lists load it when they show the row.
                apps.put(packageName, new AppInfo(info.loadLabel(manager).toString(), packageName, null));
            }
        }
        return apps;
    }

    /**
     * The option strings of the built-in tools a shortcut slot can hold.
     */
    public static String[] getToolShortcuts() {
        return new String[] { "com.cyrenex.flashlight", "com.cyrenex.capture", "com.cyrenex.record",
                "com.cyrenex.calculator", "com.cyrenex.camera", "com.cyrenex.clock" };
    }

    /**
     * The icon of a shortcut: a built-in tool's drawable (in the order of getToolShortcuts()), else the app's icon.
     */
    public static Drawable getShortcutIcon(String shortcut) {
        Context context = ControlCenterApplication.getInstance();
        // This array must match getToolShortcuts() in order and length. Otherwise an index picks
        // another tool's icon or runs past the end.
        int[] toolIcons = { R.drawable.shortcut_flashlight, R.drawable.shortcut_capture, R.drawable.shortcut_record,
                R.drawable.shortcut_calculator, R.drawable.shortcut_camera, R.drawable.shortcut_clock };
        // Anything that is not a tool string gives -1 and is taken as a package name.
        int index = Arrays.asList(getToolShortcuts()).indexOf(shortcut);
        if (index >= 0) {
            // A copy of its own, so the panel can swap the record icon's layer in one slot only.
            return context.getDrawable(toolIcons[index]).mutate();
        }
        PackageManager manager = context.getPackageManager();
        try {
            return manager.getApplicationIcon(shortcut);
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is gone, for example uninstalled, shows the platform's default icon
            // instead of failing.
            return manager.getDefaultActivityIcon();
        }
    }

    /**
     * Opens this app's page in the phone's app store, to rate it.
     */
    public static void openStorePage(Activity activity) {
        try {
            // With no app that handles market: links, the start throws. The user then gets a
            // message instead of a crash.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            showToast(R.string.application_not_found);
        }
    }

    /**
     * Closes the notification shade, so an activity started from a notification action shows.
     */
    public static void closeSystemDialogs(Context context) {
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    /**
     * Asks the media scanner to index a saved file, so galleries list it.
     */
    public static void scanMediaFile(Context context, String filePath) {
        MediaScannerConnection.scanFile(context, new String[] {filePath}, null, null);
    }

    /**
     * The bitmap scaled to the given size.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Whether this app may draw over other apps: from API 23 the user grants it, before that it
     * comes with the install.
     */
    public static boolean canDrawOverlays(Context context) {
        // Below API 23 the check short-circuits, so Settings.canDrawOverlays is never called where
        // it does not exist.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * Whether the ROM (MIUI) shows no toast windows without the overlay permission, so the handle
     * needs that permission even where a toast window would do.
     */
    public static boolean isMiuiRom() {
        // Integer division groups the types by hundreds. For example, types 200 to 299 all give 2.
        return GuideTipManager.getRomType() / 100 == 2;
    }

    /**
     * The background blurred as the spec asks: the bitmap is sampled down by spec.level, each
     * pixel becomes the mean of the square of radius spec.radius around it (a box blur, across then
     * down), and the result is scaled back to spec.width x spec.height. A larger level blurs
     * more. The context is the screen that asks (BackgroundSettings).
     */
    public static Bitmap blurBackground(Context context, Bitmap bitmap, ActionSpec spec) {
        // A level of 0 throws ArithmeticException. Math.max keeps at least one pixel, for example
        // when the level exceeds the width. Example: width 1080 at level 4 gives 270.
        int width = Math.max(1, spec.width / spec.level);
        int height = Math.max(1, spec.height / spec.level);
        // Pass 0 reads pixels and writes passed. Pass 1 reads passed and writes back into pixels,
        // so the result always ends in pixels.
        int[] pixels = new int[width * height];
        int[] passed = new int[width * height];
        Bitmap.createScaledBitmap(bitmap, width, height, true).getPixels(pixels, 0, width, 0, 0, width, height);
        int radius = spec.radius;
        for (int pass = 0; pass < 2; pass++) {
            // Pass 0 runs along the rows, pass 1 down the columns (of the first pass's result).
            int lines = pass == 0 ? height : width;
            int count = pass == 0 ? width : height;
            int step = pass == 0 ? 1 : width;
            int[] from = pass == 0 ? pixels : passed;
            int[] to = pass == 0 ? passed : pixels;
            for (int line = 0; line < lines; line++) {
                int start = pass == 0 ? line * width : line;
                // One sum per byte of the packed ARGB int: 0 blue, 1 green, 2 red, 3 alpha. Long
                // sums cannot overflow for any radius.
                long[] sums = new long[4];
                // The window starts at -radius..radius; pixels past the edges repeat the edge.
                for (int i = -radius; i <= radius; i++) {
                    // Indices below 0 or past count - 1 are clamped, so a radius wider than the
                    // line still reads only that line's pixels.
                    int color = from[start + Math.min(Math.max(i, 0), count - 1) * step];
                    for (int c = 0; c < 4; c++) {
                        sums[c] += (color >>> (c * 8)) & 0xff;
                    }
                }
                for (int i = 0; i < count; i++) {
                    int color = 0;
                    for (int c = 0; c < 4; c++) {
                        // This is the mean over the 2 * radius + 1 samples. Radius 2 averages 5
                        // pixels; radius 0 copies the line.
                        color |= (int) (sums[c] / (2 * radius + 1)) << (c * 8);
                    }
                    to[start + i * step] = color;
                    // The sum is written out before it slides. The pixel leaving at i - radius is
                    // dropped and the one entering at i + radius + 1 is added, both clamped. Each
                    // step then costs four adds, whatever the radius.
                    int out = from[start + Math.max(i - radius, 0) * step];
                    int in = from[start + Math.min(i + radius + 1, count - 1) * step];
                    for (int c = 0; c < 4; c++) {
                        sums[c] += ((in >>> (c * 8)) & 0xff) - ((out >>> (c * 8)) & 0xff);
                    }
                }
            }
        }
        // ARGB_8888 matches the packed ints that getPixels filled.
        Bitmap blurred = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        // The small blurred bitmap is scaled back up, and the filtering smooths it further.
        return Bitmap.createScaledBitmap(blurred, spec.width, spec.height, true);
    }

    /**
     * Album art at the given size: the middle square of the bitmap, scaled to size x size.
     */
    public static Bitmap cropAlbumArt(Bitmap bitmap, int size) {
        // The square has the shorter side and is centred. Example: 400 x 300 gives a 300 square
        // starting at x = 50.
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        return scaleBitmap(square, size, size);
    }
}
