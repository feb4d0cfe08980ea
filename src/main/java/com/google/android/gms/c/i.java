/*
 * Registration pairing an a listener with an executor, which runs a j only for a task whose b() is
 * false; a null listener means nothing is dispatched.
 */
package com.google.android.gms.c;

import java.util.concurrent.Executor;

final class i implements m {
    private final Executor executor;
    a c;
    final Object b = new Object();

    public i(Executor executor, a listener) {
        this.executor = executor;
        this.c = listener;
    }

    @Override
    public final void a(d task) {
        if (!task.b()) {
            synchronized (this.b) {
                // The listener is read under lock b, which j also holds when it runs.
                if (this.c == null) {
                    return;
                }
            }
            this.executor.execute(new j(this, task));
        }
    }
}
