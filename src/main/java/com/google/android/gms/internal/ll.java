/*
 * Abstract helper that holds a view only weakly and runs the subclass hooks a(ViewTreeObserver)
 * and b(ViewTreeObserver) against that view's current tree observer. The public a() and b() look
 * the observer up again on each call and skip the hook when c() finds no usable observer. Because
 * the reference is weak, the helper does not keep the view in memory.
 */
package com.google.android.gms.internal;

import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

@ak
abstract class ll {
    private final WeakReference viewReference;

    public ll(View view) {
        this.viewReference = new WeakReference(view);
    }

    protected abstract void b(ViewTreeObserver viewTreeObserver);

    protected abstract void a(ViewTreeObserver viewTreeObserver);

    // null once the view is gone or its observer is no longer alive
    private final ViewTreeObserver c() {
        View view = (View) this.viewReference.get();
        if (view == null) {
            return null;
        }
        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        return viewTreeObserver == null || !viewTreeObserver.isAlive() ? null : viewTreeObserver;
    }

    public final void a() {
        ViewTreeObserver observer = c();
        if (observer != null) {
            a(observer);
        }
    }

    public final void b() {
        ViewTreeObserver observer = c();
        if (observer != null) {
            b(observer);
        }
    }
}
