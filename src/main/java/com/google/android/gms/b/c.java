/*
 * Proxy for a remote binder under the same "com.google.android.gms.iid.IMessengerCompat"
 * descriptor that b.a looks up, so b.a returns it for binders in other processes.
 */
package com.google.android.gms.b;

import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.aga;
import com.google.android.gms.internal.agc;

public final class c extends aga implements a {
    c(IBinder binder) {
        super(binder, "com.google.android.gms.iid.IMessengerCompat");
    }

    @Override
    public final void a(Message message) throws RemoteException {
        Parcel parcel = t();
        agc.a(parcel, message);
        // The message goes into the parcel obtained from t() and is passed to c with code 1.
        c(1, parcel);
    }
}
