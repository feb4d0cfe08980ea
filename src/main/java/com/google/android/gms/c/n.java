package com.google.android.gms.c;

import java.util.ArrayDeque;
import java.util.Queue;

final class n {
    private Queue b;
    private final Object a = new Object();
    private boolean c;

    public final void a(d task) {
        // only one caller drains the queue at a time
        synchronized (a) {
            // A null queue means nothing was ever registered.
            if (b == null || c) {
                return;
            }
            c = true;
        }
        while (true) {
            m listener;
            synchronized (a) {
                // Each listener is removed as it is taken, so one registration fires at most once.
                listener = (m) b.poll();
                if (listener == null) {
                    c = false;
                    return;
                }
            }
            // Runs outside the lock, and entries added meanwhile are picked up by this same loop.
            listener.a(task);
        }
    }

    public final void a(m listener) {
        synchronized (a) {
            if (b == null) {
                b = new ArrayDeque();
            }
            b.add(listener);
        }
    }
}
