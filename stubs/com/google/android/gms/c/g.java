// Stand-in for a shrunk Play services executor holder that f creates and drops; nothing of it is
// called.
package com.google.android.gms.c;

final class g {
}
