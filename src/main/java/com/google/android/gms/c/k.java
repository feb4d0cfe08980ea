/*
 * Counterpart of i for b listeners, which runs an l on the given executor only for a task whose
 * b() is true.
 */
package com.google.android.gms.c;

import java.util.concurrent.Executor;

final class k implements m {
    private final Executor executor;
    b c;
    final Object b = new Object();

    public k(Executor executor, b listener) {
        this.executor = executor;
        this.c = listener;
    }

    @Override
    public final void a(d task) {
        if (task.b()) {
            synchronized (this.b) {
                // l checks the listener again under the same lock, because the executor may run it
                // later.
                if (this.c == null) {
                    return;
                }
            }
            this.executor.execute(new l(this, task));
        }
    }
}
