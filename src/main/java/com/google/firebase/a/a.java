package com.google.firebase.a;

import android.content.Context;

import java.util.concurrent.atomic.AtomicReference;

public final class a {
    private static final AtomicReference a = new AtomicReference();

    private a() {
    }

    public static a a(Context context) {
        // Only the first instance is kept, and later calls create one that is discarded. The
        // context is ignored.
        a.compareAndSet(null, new a());
        return (a) a.get();
    }

    public static void a() {
    }
}
