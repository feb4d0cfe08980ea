/*
 * Looks up a launchable calculator or clock package in the background and saves it into
 * SettingsStore when found. doInBackground runs findApp on a pool thread. findApp first tries a
 * fixed list of known packages in order, then falls back to scanning every installed package name.
 * onPostExecute or onCancelled then runs on the main thread and clears the manager's matching
 * field, but only while that field still refers to this task.
 */
package com.cyrenex.controlcenter.task;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.cyrenex.controlcenter.ControlCenterApplication;
import com.cyrenex.controlcenter.common.constants.KnownApps;
import com.cyrenex.controlcenter.core.SettingsStore;

final class AppSearchTask extends AsyncTask {
    private AppSearchManager manager;
    /**
     * Set from the first parameter inside findApp and read back in the main-thread callbacks to
     * choose which setting and which manager field to touch.
     */
    private TaskType type;

    AppSearchTask(AppSearchManager appSearchManager) {
        this.manager = appSearchManager;
    }

    private String findApp(TaskType... params) {
        this.type = params[0];
        PackageManager packageManager = ControlCenterApplication.getInstance().getPackageManager();
        try {
            String[] apps = this.type == TaskType.CALCULATOR ? KnownApps.CALCULATOR_PACKAGES : KnownApps.CLOCK_PACKAGES;
            int length = apps.length;
            for (int i = 0; i < length; i++) {
                String app = apps[i];
                if (isCancelled()) {
                    return null;
                }
                // A known package counts only if it has a launch intent that resolves to an
                // activity; the first such package in list order wins.
                Intent launchIntentForPackage = packageManager.getLaunchIntentForPackage(app);
                if (launchIntentForPackage != null && packageManager.resolveActivity(launchIntentForPackage, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                    return app;
                }
            }
            if (isCancelled()) {
                return null;
            }
            // matches() must fit the whole name, so these patterns mean "contains",
            // case-sensitively. For example, com.example.calculator2 passes and
            // com.example.Calculator does not.
            String match = this.type == TaskType.CALCULATOR ? ".*calculator.*" : ".*clock.*";
            // The fallback takes the first installed package whose name matches, without checking
            // that it can be launched.
            for (PackageInfo packageInfo : packageManager.getInstalledPackages(0)) {
                if (isCancelled()) {
                    return null;
                }
                String packageName = packageInfo.packageName;
                if (!TextUtils.isEmpty(packageName) && packageName.matches(match)) {
                    return packageName;
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return findApp((TaskType[]) params);
    }

    @Override
    protected final void onCancelled(Object o) {
        // A field that a newer search has taken over is left to that search.
        if (this.type == TaskType.CALCULATOR && this.manager.calculatorSearch == this) {
            this.manager.calculatorSearch = null;
        } else if (this.type == TaskType.ALARMCLOCK && this.manager.alarmClockSearch == this) {
            this.manager.alarmClockSearch = null;
        }
    }

    @Override
    protected final void onPostExecute(Object o) {
        // A null or empty result saves nothing and leaves the manager's field pointing at this
        // finished task.
        String app = (String) o;
        if (!TextUtils.isEmpty(app)) {
            if (this.type == TaskType.CALCULATOR) {
                SettingsStore.getInstance().setCalculatorApplication(app);
                if (this.manager.calculatorSearch == this) {
                    this.manager.calculatorSearch = null;
                }
            } else if (this.type == TaskType.ALARMCLOCK) {
                SettingsStore.getInstance().setClockApplication(app);
                if (this.manager.alarmClockSearch == this) {
                    this.manager.alarmClockSearch = null;
                }
            }
        }
    }
}
