package com.google.android.gms.c;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The latch counts one, so either callback releases every waiter.
 */
final class h implements a {
    private final CountDownLatch a;

    private h() {
        this.a = new CountDownLatch(1);
    }

    h(byte unused) {
        this();
    }

    @Override
    public final void a() {
        this.a.countDown();
    }

    /**
     * Returns false if the timeout elapses before either callback fires.
     */
    public final boolean a(long timeout, TimeUnit timeUnit) throws InterruptedException {
        return this.a.await(timeout, timeUnit);
    }

    @Override
    public final void b() {
        this.a.countDown();
    }

    public final void c() throws InterruptedException {
        this.a.await();
    }
}
