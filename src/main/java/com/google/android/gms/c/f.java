/*
 * Holds a single shared o, which runs each runnable at once on the caller's thread.
 */
package com.google.android.gms.c;

import java.util.concurrent.Executor;

public final class f {
    static final Executor a;

    static {
        a = new o();
    }
}
