/*
 * Settable task: a(Object) or a(Exception) completes it, and the completion state and its check
 * are set under one lock. Listeners registered through the two a(Executor, …) methods wait in n
 * until completion is known. Registering after completion drains the queue at once through f(), so
 * late listeners still run. All state is read and written under the lock, while listeners are
 * dispatched outside it.
 */
package com.google.android.gms.c;

import android.support.b.a.g;

import java.util.concurrent.Executor;

final class p extends d {
    private Object result;
    private Exception exception;
    private final Object lock = new Object();
    private final n listeners = new n();
    private boolean complete;

    private final void e() {
        g.checkState(!this.complete, "Task is already complete");
    }

    private final void f() {
        synchronized (this.lock) {
            // Before completion there is nothing to dispatch, and queued listeners wait until
            // a(Object) or a(Exception) drains them.
            if (!this.complete) {
                return;
            }
        }
        this.listeners.a(this);
    }

    @Override
    public final d a(Executor executor, a listener) {
        this.listeners.a(new i(executor, listener));
        f();
        return this;
    }

    @Override
    public final d a(Executor executor, b listener) {
        this.listeners.a(new k(executor, listener));
        f();
        return this;
    }

    public final void a(Exception exception) {
        g.checkNotNull(exception, "Exception must not be null");
        synchronized (this.lock) {
            e();
            this.complete = true;
            this.exception = exception;
        }
        // The drain starts after the lock is released, so listeners on other threads can call c()
        // or d() without waiting behind this thread.
        this.listeners.a(this);
    }

    public final void a(Object result) {
        synchronized (this.lock) {
            e();
            this.complete = true;
            this.result = result;
        }
        this.listeners.a(this);
    }

    @Override
    public final boolean a() {
        synchronized (this.lock) {
            return this.complete;
        }
    }

    @Override
    public final boolean b() {
        boolean successful = false;
        synchronized (this.lock) {
            // Success means complete with no exception, so a null result still counts as success.
            if (this.complete && this.exception == null) {
                successful = true;
            }
        }
        return successful;
    }

    @Override
    public final Object c() {
        synchronized (this.lock) {
            g.checkState(this.complete, "Task is not yet complete");
            if (this.exception != null) {
                // A failed task throws a c built from the stored exception instead of returning a
                // result.
                throw new c(this.exception);
            }
            return this.result;
        }
    }

    @Override
    public final Exception d() {
        synchronized (this.lock) {
            // Null both before completion and after success.
            return this.exception;
        }
    }
}
