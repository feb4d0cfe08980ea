// Stand-in for a shrunk Google helper (the same job as ThrowableExtension.printStackTrace):
// prints the stack trace of what it is given.
package com.google.a.a.a.a.a;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public final class a {
    private a() {
    }

    public static void a(Throwable throwable) {
        ThrowableExtension.printStackTrace(throwable);
    }
}
