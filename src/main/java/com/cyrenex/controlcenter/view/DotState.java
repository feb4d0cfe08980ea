package com.cyrenex.controlcenter.view;

/**
 * The four states of FourDotsDrawable, numbered 1 to 4; each state names the dot drawn on top.
 */
final class DotState
{
    /**
     * States are 1-based; no state is numbered 0.
     */
    static final int FIRST = 1;
    static final int SECOND = 2;
    static final int THIRD = 3;
    static final int FOURTH = 4;

    private DotState()
    {
    }

    /**
     * Builds a new array on each call, in state order 1 to 4, so a caller may change its copy.
     */
    static int[] values()
    {
        return new int[] { FIRST, SECOND, THIRD, FOURTH };
    }
}
