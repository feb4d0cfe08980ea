/*
 * Parcelable creator for BooleanSavedState: createFromParcel reads through the marker constructor,
 * and newArray allocates a typed array of the requested size.
 */
package com.cyrenex.controlcenter.view;

import android.os.Parcel;
import android.os.Parcelable;

final class BooleanSavedStateCreator implements Parcelable.Creator<BooleanSavedState>
{
    @Override
    public final BooleanSavedState createFromParcel(Parcel source)
    {
        return new BooleanSavedState(source, (byte) 0);
    }

    @Override
    public final BooleanSavedState[] newArray(int size)
    {
        return new BooleanSavedState[size];
    }
}
