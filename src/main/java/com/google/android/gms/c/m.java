/*
 * Single-method callback that each queued registration implements; it receives the task being
 * dispatched.
 */
package com.google.android.gms.c;

interface m {
    void a(d task);
}
