/*
 * Queue of m registrations that a(d) drains by polling, so each registration is removed as it is
 * handed the task and is notified at most once.
 */
package com.google.android.gms.c;

import java.util.ArrayDeque;
import java.util.Queue;

final class n {
    private Queue listeners;
    private final Object lock = new Object();
    private boolean draining;

    public final void a(d task) {
        // only one caller drains the queue at a time
        synchronized (lock) {
            // If the queue does not exist yet, or another call is already draining, this returns;
            // the running drain polls until empty, so it also picks up listeners added in the
            // meantime.
            if (listeners == null || draining) {
                return;
            }
            draining = true;
        }
        while (true) {
            m listener;
            synchronized (lock) {
                listener = (m) listeners.poll();
                if (listener == null) {
                    draining = false;
                    return;
                }
            }
            // Called outside the lock, so other threads can enqueue while a listener runs.
            listener.a(task);
        }
    }

    public final void a(m listener) {
        synchronized (lock) {
            if (listeners == null) {
                listeners = new ArrayDeque();
            }
            listeners.add(listener);
        }
    }
}
