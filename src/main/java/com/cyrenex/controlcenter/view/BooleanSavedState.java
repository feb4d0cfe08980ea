/*
 * Saved view state that adds one checked flag to the superclass state; CREATOR rebuilds it from a
 * Parcel through the package-private constructor.
 */
package com.cyrenex.controlcenter.view;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

final class BooleanSavedState extends View.BaseSavedState
{
    public static final Creator<BooleanSavedState> CREATOR = new BooleanSavedStateCreator();
    boolean checked;

    private BooleanSavedState(Parcel in)
    {
        super(in);
        // Read after the superclass state, matching the order in which writeToParcel writes it.
        checked = in.readByte() > 0;
    }

    BooleanSavedState(Parcel in, byte marker)
    {
        this(in);
    }

    BooleanSavedState(Parcelable superState)
    {
        super(superState);
    }

    @Override
    public final void writeToParcel(Parcel out, int flags)
    {
        super.writeToParcel(out, flags);
        out.writeByte((byte) (checked ? 1 : 0));
    }
}
