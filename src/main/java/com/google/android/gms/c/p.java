package com.google.android.gms.c;

import android.support.b.a.g;

import java.util.concurrent.Executor;

/**
 * Completes exactly once, with either a result or an exception; a second completion fails the
 * check in e().
 */
final class p extends d {
    private Object d;
    private Exception e;
    private final Object a = new Object();
    private final n b = new n();
    private boolean c;

    private final void e() {
        g.checkState(!this.c, "Task is already complete");
    }

    /**
     * Draining right after registration makes listeners added after completion still fire.
     */
    private final void f() {
        synchronized (this.a) {
            if (!this.c) {
                return;
            }
        }
        // Listeners run outside this lock.
        this.b.a(this);
    }

    @Override
    public final d a(Executor executor, a listener) {
        // Enqueue before f(), so that a task which is already complete delivers this listener at
        // once.
        this.b.a(new i(executor, listener));
        f();
        return this;
    }

    @Override
    public final d a(Executor executor, b listener) {
        this.b.a(new k(executor, listener));
        f();
        return this;
    }

    public final void a(Exception exception) {
        g.checkNotNull(exception, "Exception must not be null");
        synchronized (this.a) {
            e();
            this.c = true;
            this.e = exception;
        }
        this.b.a(this);
    }

    /**
     * A null result is allowed and still counts as success, because b() checks only the exception.
     */
    public final void a(Object result) {
        synchronized (this.a) {
            e();
            this.c = true;
            this.d = result;
        }
        // Listeners are dispatched after the lock is released, so callbacks can query this task.
        this.b.a(this);
    }

    @Override
    public final boolean a() {
        boolean complete;
        synchronized (this.a) {
            complete = this.c;
        }
        return complete;
    }

    @Override
    public final boolean b() {
        boolean successful = false;
        synchronized (this.a) {
            if (this.c && this.e == null) {
                successful = true;
            }
        }
        return successful;
    }

    @Override
    public final Object c() {
        Object value;
        synchronized (this.a) {
            // Must only be called once the task has completed.
            g.checkState(this.c, "Task is not yet complete");
            if (this.e != null) {
                // A failed task throws, carrying the stored exception, instead of returning a
                // value.
                throw new c(this.e);
            }
            value = this.d;
        }
        return value;
    }

    @Override
    public final Exception d() {
        Exception exception;
        synchronized (this.a) {
            exception = this.e;
        }
        return exception;
    }
}
