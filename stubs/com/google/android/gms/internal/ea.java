// Stand-in for a shrunk Play services ad delegate, handed to the reward ad's constructor.
package com.google.android.gms.internal;

public class ea {
}
