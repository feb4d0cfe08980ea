/*
 * Abstract binder-side base whose static a(IBinder) turns a binder into an a. A null binder gives
 * null, a same-process a found through queryLocalInterface is returned as is, and any other binder
 * is wrapped in proxy c. onTransact throws NoSuchMethodError for every code.
 */
package com.google.android.gms.b;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.internal.agb;

public abstract class b extends agb implements a {
    public static a a(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.iid.IMessengerCompat");
        return localInterface instanceof a ? (a) localInterface : new c(binder);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        throw new NoSuchMethodError();
    }
}
