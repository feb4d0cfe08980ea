/*
 * Parcelable creator for ProgressSavedState: createFromParcel reads through the marker-byte
 * constructor, and newArray allocates a typed array of the requested size.
 */
package com.cyrenex.controlcenter.view;

import android.os.Parcel;
import android.os.Parcelable;

final class ProgressSavedStateCreator implements Parcelable.Creator<ProgressSavedState>
{
    @Override
    public final ProgressSavedState createFromParcel(Parcel source)
    {
        return new ProgressSavedState(source, (byte) 0);
    }

    @Override
    public final ProgressSavedState[] newArray(int size)
    {
        return new ProgressSavedState[size];
    }
}
