/*
 * Carries a VerticalProgressBar's progress through instance-state saving. The int is written after
 * the View's own state and read back in that order.
 */
package com.cyrenex.controlcenter.view;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Saved state of a VerticalProgressBar: its progress.
 */
final class ProgressSavedState extends View.BaseSavedState
{
    public static final Creator<ProgressSavedState> CREATOR = new ProgressSavedStateCreator();
    int progress;

    private ProgressSavedState(Parcel in)
    {
        super(in);
        progress = in.readInt();
    }

    ProgressSavedState(Parcel in, byte marker)
    {
        this(in);
    }

    ProgressSavedState(Parcelable superState)
    {
        super(superState);
    }

    @Override
    public final void writeToParcel(Parcel out, int flags)
    {
        super.writeToParcel(out, flags);
        // Must match the read order in the Parcel constructor.
        out.writeInt(progress);
    }
}
