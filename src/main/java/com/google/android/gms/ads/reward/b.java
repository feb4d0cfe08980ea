/*
 * Public type whose constructor takes a context and a delegate but keeps neither.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.internal.ak;
import com.google.android.gms.internal.ea;

@ak
public class b {
    public b(Context context, ea delegate) {
    }
}
