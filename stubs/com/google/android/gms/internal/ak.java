// Stand-in for a shrunk Play services marker annotation; it carries no behaviour.
package com.google.android.gms.internal;

public @interface ak {
}
