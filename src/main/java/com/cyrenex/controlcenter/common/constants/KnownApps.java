/*
 * Two fixed, ordered lists of package names, one for calculators and one for clocks, kept as
 * public static arrays in a class that cannot be instantiated from outside.
 */
package com.cyrenex.controlcenter.common.constants;

/**
 * Packages of well-known calculator and clock apps, in the order the app search tries them.
 */
public final class KnownApps {
    /**
     * Ten calculator packages; the lower the index, the earlier the package comes.
     */
    public static final String[] CALCULATOR_PACKAGES = {
            "com.google.android.calculator",
            "com.android.calculator2",
            "com.sec.android.app.popupcalculator",
            "com.miui.calculator",
            "com.coloros.calculator",
            "com.oneplus.calculator",
            "com.android.bbkcalculator",
            "com.meizu.flyme.calculator",
            "com.asus.calculator",
            "com.htc.calculator"
    };

    /**
     * Ten clock packages, ordered by index the same way as the calculator list.
     */
    public static final String[] CLOCK_PACKAGES = {
            "com.google.android.deskclock",
            "com.android.deskclock",
            "com.sec.android.app.clockpackage",
            "com.coloros.alarmclock",
            "com.oneplus.deskclock",
            "com.android.BBKClock",
            "com.android.alarmclock",
            "com.asus.deskclock",
            "com.htc.android.worldclock",
            "com.sonyericsson.organizer"
    };

    /**
     * Private and empty, so the class only holds the two arrays.
     */
    private KnownApps() {
    }
}
