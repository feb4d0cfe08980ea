/*
 * Sets up the application: it stores itself as a static singleton, turns on vector drawables from
 * resources for AppCompat, and starts Bugly crash reporting with the app id string resource. Only
 * in the main process does it register a single GlobalBroadcastReceiver for three custom actions,
 * and it unregisters that receiver in onTerminate. The main process is chosen by process name, so
 * an empty name, or one without ":service", counts as main.
 */
package com.cyrenex.controlcenter;

import android.app.Application;
import android.content.IntentFilter;
import android.support.b.a.g;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;

import com.cyrenex.controlcenter.inland.R;
import com.cyrenex.controlcenter.main.GlobalBroadcastReceiver;
import com.tencent.bugly.crashreport.CrashReport;

public class ControlCenterApplication extends Application {

    /**
     * Assigned in onCreate, so getInstance returns null until the application has been created.
     */
    private static ControlCenterApplication instance;
    private boolean isMainProcess;
    private GlobalBroadcastReceiver receiver;

    /**
     * @return instance of application
     */
    public static Application getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        CrashReport.initCrashReport(getApplicationContext(), getString(R.string.bugly_app_id), false);
        String processName = g.getProcessName(this);
        // For example "com.cyrenex.controlcenter:service" is a secondary process and skips
        // registration, while "com.cyrenex.controlcenter" or an empty name is treated as main.
        isMainProcess = TextUtils.isEmpty(processName) || !processName.contains(":service");
        // register receiver in main process.
        if (isMainProcess) {
            receiver = new GlobalBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("sp_lock_screen_change");
            filter.addAction("sp_music_player_change");
            filter.addAction("action_stop_service");
            // Only senders holding the com.cyrenex.controlcenter.spchange permission can deliver these
            // broadcasts, and with no handler given they are received on the main thread.
            registerReceiver(receiver, filter, "com.cyrenex.controlcenter.spchange", null);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Applies the same main-process test as onCreate, so only a process that registered the
        // receiver unregisters it.
        if (isMainProcess && receiver != null) {
            unregisterReceiver(receiver);
        }
    }
}
