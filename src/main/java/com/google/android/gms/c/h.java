/*
 * Waitable listener backed by a latch of count one. Either callback, a() or b(), releases it, and
 * threads block in c() or in the timed a(timeout, unit) until then.
 */
package com.google.android.gms.c;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

final class h implements a {
    private final CountDownLatch latch;

    private h() {
        this.latch = new CountDownLatch(1);
    }

    h(byte unused) {
        this();
    }

    @Override
    public final void a() {
        this.latch.countDown();
    }

    /**
     * Returns false if the timeout passes before either callback has fired.
     */
    public final boolean a(long timeout, TimeUnit timeUnit) throws InterruptedException {
        return this.latch.await(timeout, timeUnit);
    }

    @Override
    public final void b() {
        this.latch.countDown();
    }

    public final void c() throws InterruptedException {
        this.latch.await();
    }
}
