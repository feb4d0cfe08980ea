// Stand-in for the ad view that CustomAlertDialog may hold: no ad service here, so no ad is ever
// shown and it never holds the dialog open.
package com.google.android.gms.ads.doubleclick;

public class b {
    /** Whether the dialog holding this ad may close. */
    public boolean e() {
        return true;
    }
}
