/*
 * Executor that runs each runnable immediately on the calling thread, with no queueing.
 */
package com.google.android.gms.c;

import java.util.concurrent.Executor;

final class o implements Executor {
    @Override
    public final void execute(Runnable runnable) {
        runnable.run();
    }
}
