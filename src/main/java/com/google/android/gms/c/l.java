package com.google.android.gms.c;

final class l implements Runnable {
    private k b;
    private d a;

    l(k wrapper, d task) {
        this.b = wrapper;
        this.a = task;
    }

    @Override
    public final void run() {
        synchronized (b.b) {
            if (b.c != null) {
                b listener = b.c;
                // k only schedules successful tasks, so c() returns the result here and does not
                // throw.
                a.c();
                listener.b();
            }
        }
    }
}
