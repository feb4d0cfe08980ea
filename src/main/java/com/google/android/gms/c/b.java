package com.google.android.gms.c;

/**
 * Listener whose b() is what l calls for tasks whose b() is true.
 */
public interface b {
    void b();
}
