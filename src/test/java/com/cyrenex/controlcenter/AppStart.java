/*
 * Boots MainActivity through Robolectric and prints the application class, the activity title and
 * every preference title and summary under the preference fragments it hosts. Nothing is asserted,
 * so the test fails only when starting the activity or walking its screen throws.
 */
package com.cyrenex.controlcenter;

import android.support.v4.app.Fragment;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceGroup;

import com.cyrenex.controlcenter.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Android's part of starting the app: Robolectric creates the application from the manifest and
 * opens the launcher, and the entries the page shows are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        // setup() runs the activity through create, start, resume and making it visible before its
        // fragments are read.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("Started " + activity.getApplication().getClass().getName()
                + ", showing " + activity.getTitle());
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PreferenceFragmentCompat) {
                // Only preference fragments are walked, and any other fragment is skipped; the
                // root screen prints with no indent.
                print(((PreferenceFragmentCompat) fragment).getPreferenceScreen(), "");
            }
        }
    }

    /**
     * Depth-first: each group's children print four spaces deeper than the group, so a category
     * holding two preferences prints its own title, then both children indented by four spaces.
     */
    private static void print(PreferenceGroup group, String indent) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference preference = group.getPreference(i);
            // A preference with no summary prints its title alone; a null title prints as "null"
            // through string concatenation.
            System.out.println(indent + preference.getTitle()
                    + (preference.getSummary() == null ? "" : " - " + preference.getSummary()));
            if (preference instanceof PreferenceGroup) {
                print((PreferenceGroup) preference, indent + "    ");
            }
        }
    }
}
