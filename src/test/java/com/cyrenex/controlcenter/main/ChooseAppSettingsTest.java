package com.cyrenex.controlcenter.main;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyrenex.controlcenter.core.SettingsStore;
import com.cyrenex.controlcenter.inland.R;
import com.cyrenex.controlcenter.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app chooser: it lists the launchable apps by label, marks the stored one and stores the one
 * picked for its type.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseAppSettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The settings store outlives one test's application: start each test with nothing chosen.
        SettingsStore.getInstance().setCameraApplication("");
        SettingsStore.getInstance().setClockApplication("");
        SettingsStore.getInstance().setCalculatorApplication("");
        // Async tasks run at once on the calling thread, so the list is filled before it is read.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Installed out of label order, so the order the list shows comes from its own sort.
        TestSupport.install(app, "com.example.zulu", "Zulu", true);
        TestSupport.install(app, "com.example.alpha", "Alpha", true);
    }


    /** Opens the chooser the way the panel does, through start(). */
    private ChooseAppSettings open(ControlType type) {
        ChooseAppSettings.start(app, type);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ChooseAppSettings.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ChooseAppSettings.class, intent).setup().get();
    }

    private static View row(ChooseAppSettings activity, int position) {
        // A click redraws every row: let the list lay out again first.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list_player);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Any type other than camera and clock reads the calculator choice.
     */
    private static String stored(ControlType type) {
        switch (type) {
            case CAMERA_TYPE:
                return SettingsStore.getInstance().getCameraApplication();
            case CLOCK_TYPE:
                return SettingsStore.getInstance().getClockApplication();
            default:
                return SettingsStore.getInstance().getCalculatorApplication();
        }
    }

    @Test
    public void choosingAnAppStoresItForEachType() {
        // Indexed by ordinal, so the titles follow ControlType's order: camera, clock, calculator.
        String[] titles = { "Choose a camera app", "Choose a clock app", "Choose a calculator app" };
        for (ControlType type : ControlType.values()) {
            ChooseAppSettings activity = open(type);
            assertEquals(titles[type.ordinal()], activity.getTitle().toString());
            // Sorted by label: Alpha, this app's own launcher, Zulu.
            assertEquals(3, ((RecyclerView) activity.findViewById(R.id.list_player)).getAdapter().getItemCount());
            assertEquals("Zulu", ((TextView) row(activity, 2).findViewById(R.id.text)).getText().toString());

            row(activity, 2).performClick();
            // type.name() labels a failure with the type being checked.
            assertEquals(type.name(), "com.example.zulu", stored(type));
            assertEquals(View.VISIBLE, row(activity, 2).findViewById(R.id.radio).getVisibility());
            // Picking again replaces the choice; the radio moves to the new row.
            row(activity, 0).performClick();
            assertEquals("com.example.alpha", stored(type));
            assertEquals(View.GONE, row(activity, 2).findViewById(R.id.radio).getVisibility());
            activity.finish();
        }
    }

    @Test
    public void theStoredChoiceIsMarkedAndOthersAreNot() {
        // Stored before the chooser opens, so it is there when the list loads.
        SettingsStore.getInstance().setClockApplication("com.example.zulu");
        ChooseAppSettings activity = open(ControlType.CLOCK_TYPE);

        // Rows 0 and 1, Alpha and this app's own launcher, stay unmarked.
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.radio).getVisibility());
        assertEquals(View.GONE, row(activity, 1).findViewById(R.id.radio).getVisibility());
        assertEquals(View.VISIBLE, row(activity, 2).findViewById(R.id.radio).getVisibility());
        // The camera has nothing stored, so its list opens with no row marked.
        activity = open(ControlType.CAMERA_TYPE);
        assertEquals(View.GONE, row(activity, 2).findViewById(R.id.radio).getVisibility());
    }
}
