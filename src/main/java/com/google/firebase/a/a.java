/*
 * Lazily created singleton: a(Context) ignores its context, and compareAndSet keeps the first
 * instance even when threads race.
 */
package com.google.firebase.a;

import android.content.Context;

import java.util.concurrent.atomic.AtomicReference;

public final class a {
    private static final AtomicReference instance = new AtomicReference();

    private a() {
    }

    public static a a(Context context) {
        instance.compareAndSet(null, new a());
        return (a) instance.get();
    }

    public static void a() {
    }
}
