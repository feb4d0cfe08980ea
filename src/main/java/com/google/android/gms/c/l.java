/*
 * Runs on k's executor and holds k's lock while it calls the task's c() and then the listener's
 * b(); it does nothing when the listener is null.
 */
package com.google.android.gms.c;

final class l implements Runnable {
    private k wrapper;
    private d task;

    l(k wrapper, d task) {
        this.wrapper = wrapper;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (wrapper.b) {
            if (wrapper.c != null) {
                b listener = wrapper.c;
                task.c();
                listener.b();
            }
        }
    }
}
