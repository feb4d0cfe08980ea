// Stand-in for a shrunk Play services binder stub base: a local Binder that is its own interface.
package com.google.android.gms.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public class agb extends Binder implements IInterface {
    @Override
    public IBinder asBinder() {
        return this;
    }
}
