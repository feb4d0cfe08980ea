/*
 * Process-wide singleton, obtained through ManagerHolder, that starts and cancels background
 * searches for an installed calculator or clock app. Each search runs an AppSearchTask on the
 * shared AsyncTask thread pool. The task is remembered in the field for its type, and it clears
 * itself from that field once it is cancelled or has found a package.
 */
package com.cyrenex.controlcenter.task;

import android.os.AsyncTask;

public final class AppSearchManager {
    AppSearchTask alarmClockSearch;
    AppSearchTask calculatorSearch;

    private AppSearchManager() {
    }

    /**
     * Package-private entry point for ManagerHolder; the byte argument is ignored.
     */
    AppSearchManager(byte unused) {
        this();
    }

    public static AppSearchManager getInstance() {
        return ManagerHolder.instance;
    }

    public final void startSearch(TaskType taskType) {
        switch (taskType) {
            case CALCULATOR:
                // Starting again replaces the field without cancelling the earlier task. That task
                // keeps running and may still save its own result.
                this.calculatorSearch = new AppSearchTask(this);
                this.calculatorSearch.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new TaskType[]{TaskType.CALCULATOR});
                return;
            case ALARMCLOCK:
                this.alarmClockSearch = new AppSearchTask(this);
                this.alarmClockSearch.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new TaskType[]{TaskType.ALARMCLOCK});
                return;
            default:
                return;
        }
    }

    public final void cancelSearch(TaskType taskType) {
        switch (taskType) {
            case CALCULATOR:
                if (this.calculatorSearch != null) {
                    // cancel(true) may interrupt the worker thread, and findApp also polls
                    // isCancelled between packages.
                    this.calculatorSearch.cancel(true);
                    return;
                }
                return;
            case ALARMCLOCK:
                if (this.alarmClockSearch != null) {
                    this.alarmClockSearch.cancel(true);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
