/*
 * Runnable that holds i's lock b, calls the task's d() and then the listener's a(), and skips both
 * when the listener is null.
 */
package com.google.android.gms.c;

final class j implements Runnable {
    private i wrapper;
    private d task;

    j(i wrapper, d task) {
        this.wrapper = wrapper;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (wrapper.b) {
            if (wrapper.c != null) {
                a listener = wrapper.c;
                task.d();
                listener.a();
            }
        }
    }
}
