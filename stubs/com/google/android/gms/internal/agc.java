// Stand-in for a shrunk Play services parcel helper: writes a nullable Parcelable behind a
// presence flag.
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

public final class agc {
    private agc() {
    }

    public static void a(Parcel parcel, Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            value.writeToParcel(parcel, 0);
        }
    }
}
