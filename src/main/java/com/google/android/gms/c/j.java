package com.google.android.gms.c;

final class j implements Runnable {
    private i b;
    private d a;

    j(i wrapper, d task) {
        this.b = wrapper;
        this.a = task;
    }

    @Override
    public final void run() {
        // Holding i's lock keeps the listener from changing between the check and the call.
        synchronized (b.b) {
            if (b.c != null) {
                a listener = b.c;
                a.d();
                listener.a();
            }
        }
    }
}
