/*
 * Static table that turns a DotState value into the case number FourDotsDrawable switches on, read
 * as stateOrdinals[state - 1].
 */
package com.cyrenex.controlcenter.view;

final class StateOrdinalMap
{
    /**
     * Sized by DotState.values().length; only indices 0 to 3 are filled, with the values 1 to 4.
     */
    static final int[] stateOrdinals = new int[DotState.values().length];

    static
    {
        // Each lookup sits in its own try, so a NoSuchFieldError skips only that entry and leaves
        // it 0, which the switches treat as default.
        try
        {
            int first = DotState.FIRST;
            stateOrdinals[0] = 1;
        }
        catch (NoSuchFieldError ignoredError)
        {
            //Discard
        }
        try
        {
            int second = DotState.SECOND;
            stateOrdinals[1] = 2;
        }
        catch (NoSuchFieldError ignoredError)
        {
            //Discard
        }
        try
        {
            int third = DotState.THIRD;
            stateOrdinals[2] = 3;
        }
        catch (NoSuchFieldError ignoredError)
        {
            //Discard
        }
        try
        {
            int fourth = DotState.FOURTH;
            stateOrdinals[3] = 4;
        }
        catch (NoSuchFieldError ignoredError)
        {
            //Discard
        }
    }
}
