/*
 * Checks the static b.a lookup on an IBinder. The test expects null for null, the same object for
 * a binder that has the IMessengerCompat descriptor attached locally, and an instance of c for any
 * other binder. It then calls that instance's a(Message), whose transaction a fake remote binder
 * records.
 */
package com.google.android.gms.b;

import android.os.Binder;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MessengerBinderTest {
    private static final String DESCRIPTOR = "com.google.android.gms.iid.IMessengerCompat";

    @Test
    public void localBinderIsUsedAsItIsAndRemoteOneIsProxied() throws Exception {
        assertNull(b.a((IBinder) null));

        b local = new b() {
            @Override
            public void a(Message message) {
            }
        };
        // attachInterface makes the binder answer local queries for the descriptor with itself.
        local.attachInterface(local, DESCRIPTOR);
        assertSame(local, b.a(local));

        final int[] seen = new int[3];
        IBinder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface(DESCRIPTOR);
                seen[0] = code;
                seen[1] = data.readInt();
                seen[2] = Message.CREATOR.createFromParcel(data).what;
                return true;
            }
        };
        a proxy = b.a(remote);
        assertTrue(proxy instanceof c);
        proxy.a(Message.obtain(null, 42));
        assertEquals(1, seen[0]);
        assertEquals(1, seen[1]);
        assertEquals(42, seen[2]);
    }
}
