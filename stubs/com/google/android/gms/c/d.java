// Stand-in for a shrunk Play services task type, the base that c.p completes: listeners for
// failure (a) and success (b), and its state.
package com.google.android.gms.c;

import java.util.concurrent.Executor;

public abstract class d {
    public abstract d a(Executor executor, a listener);

    public abstract d a(Executor executor, b listener);

    /** Whether the task has completed. */
    public abstract boolean a();

    /** Whether the task has completed without an exception. */
    public abstract boolean b();

    /** The result of a completed task. */
    public abstract Object c();

    /** The exception of a failed task, or null. */
    public abstract Exception d();
}
