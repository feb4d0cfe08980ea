/*
 * Checks the search AppSearchManager runs for a calculator and a clock app, and that the packages
 * it finds are stored in SettingsStore. Both settings are cleared first, and AsyncTask work runs
 * on the calling thread, so idling the main looper completes both searches. Known packages take
 * priority when they can be launched; otherwise a package whose name looks like a clock app is
 * stored.
 */
package com.cyrenex.controlcenter.task;

import android.app.Application;
import android.os.Looper;

import com.cyrenex.controlcenter.core.SettingsStore;
import com.cyrenex.controlcenter.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The search the service starts when no calculator or clock is chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSearchManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Empty settings are what make the service start a search.
        SettingsStore.getInstance().setClockApplication("");
        SettingsStore.getInstance().setCalculatorApplication("");
        // Runnable::run executes the background part at once; the main-looper idle then runs the
        // result step.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private void install(String packageName, boolean launchable) {
        TestSupport.install(app, packageName, null, launchable);
    }

    private static void search() {
        AppSearchManager.getInstance().startSearch(TaskType.CALCULATOR);
        AppSearchManager.getInstance().startSearch(TaskType.ALARMCLOCK);
        // Delivers the posted results that write SettingsStore.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void knownCalculatorAndClockAreStoredInListOrder() {
        install("com.android.calculator2", true);
        // Both calculators are launchable, and the second one installed is expected, so install
        // order does not decide the choice.
        install("com.google.android.calculator", true);
        // Known but with nothing to launch: skipped.
        install("com.google.android.deskclock", false);
        install("com.android.deskclock", true);
        search();

        assertEquals("com.google.android.calculator", SettingsStore.getInstance().getCalculatorApplication());
        assertEquals("com.android.deskclock", SettingsStore.getInstance().getClockApplication());
    }

    @Test
    public void withNoKnownAppAPackageNamedLikeOneIsStored() {
        // Not launchable, yet stored: the name-based fallback ignores whether the package can be
        // launched.
        install("com.example.worldclock", false);
        search();

        assertEquals("com.example.worldclock", SettingsStore.getInstance().getClockApplication());
        // Nothing is named like a calculator: the setting stays empty.
        assertEquals("", SettingsStore.getInstance().getCalculatorApplication());
    }
}
