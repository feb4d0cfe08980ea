// Stand-in for a shrunk Play services exception: thrown when the result of a failed task is read,
// carrying the task's exception.
package com.google.android.gms.c;

public final class c extends RuntimeException {
    public c(Throwable cause) {
        super(cause);
    }
}
