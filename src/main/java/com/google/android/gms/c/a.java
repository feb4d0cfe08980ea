package com.google.android.gms.c;

/**
 * Listener whose a() is what j calls for tasks whose b() is false; b() is inherited.
 */
public interface a extends b {
    void a();
}
