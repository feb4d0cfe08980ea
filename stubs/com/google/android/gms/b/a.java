// Stand-in for a shrunk Play services interface: the messenger that b.b and b.c implement.
package com.google.android.gms.b;

import android.os.IInterface;
import android.os.Message;
import android.os.RemoteException;

public interface a extends IInterface {
    void a(Message message) throws RemoteException;
}
