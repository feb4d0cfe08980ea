package com.cyrenex.controlcenter;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;

import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/**
 * What several tests set up alike: installed apps, async tasks on a waited worker thread and a
 * picked picture.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /** Installs an app with a green icon, launchable from a launcher activity when asked. */
    public static void install(Application app, String packageName, String label, boolean launchable) {
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        packageManager.installPackage(info);
        packageManager.setApplicationIcon(packageName, new ColorDrawable(Color.GREEN));
        // Without the launcher filter the app is installed but not found by a launcher-intent
        // query.
        if (launchable) {
            ComponentName component = new ComponentName(packageName, packageName + ".Main");
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            packageManager.addActivityIfNotPresent(component);
            packageManager.addIntentFilterForActivity(component, filter);
        }
    }

    /** Runs each async task on a worker thread, as on a device, and waits for it. */
    public static void runTasksOnWaitedWorker() {
        // Each task's work runs on its own thread and join returns only when it is done; work
        // posted back to the main thread still needs the main looper idled.
        ShadowPausedAsyncTask.overrideExecutor(work -> {
            Thread worker = new Thread(work);
            worker.start();
            try {
                worker.join();
            } catch (InterruptedException e) {
                // An interrupt fails the test rather than letting it go on half done.
                throw new AssertionError(e);
            }
        });
    }

    /** A picked picture of 800x600, red on the left half and blue on the right. */
    public static Uri picture(Application app) throws Exception {
        BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 800; x++) {
            for (int y = 0; y < 600; y++) {
                // Pure red left of x = 400, pure blue from 400 on.
                image.setRGB(x, y, x < 400 ? 0xff0000 : 0x0000ff);
            }
        }
        // The same file is written over on each call.
        File file = new File(app.getFilesDir(), "picked.png");
        ImageIO.write(image, "png", file);
        return Uri.fromFile(file);
    }
}
