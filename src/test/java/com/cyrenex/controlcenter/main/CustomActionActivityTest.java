/*
 * Robolectric tests for CustomActionActivity, which loads the shortcut lists on open. AsyncTasks
 * run inline on the calling thread, so each list is ready once setup and a main-looper idle
 * finish. setUp installs two launchable apps and clears the eight slots in SettingsStore. Tests
 * click row buttons in the two RecyclerViews, then check the activity's selectedApps and otherApps
 * lists, the shown labels, the eight stored slots, and the package list carried by the last intent
 * started for ControlCenterService.
 */
package com.cyrenex.controlcenter.main;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyrenex.controlcenter.core.SettingsStore;
import com.cyrenex.controlcenter.inland.R;
import com.cyrenex.controlcenter.main.model.AppInfo;
import com.cyrenex.controlcenter.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shortcut chooser: what it shows, and that each change is stored in the slots and reaches
 * the service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class CustomActionActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The settings store outlives one test's application: start each test with empty slots.
        for (int i = 0; i < 8; i++) {
            // An empty string marks an unused slot.
            SettingsStore.getInstance().setCustomChoose(i, "");
        }
        // With the executor replaced by Runnable::run, background loading finishes inside setup
        // instead of on another thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Zulu is installed before Alpha, so Alpha listing first in otherApps shows a sort by
        // label, not install order.
        TestSupport.install(app, "com.example.zulu", "Zulu", true);
        TestSupport.install(app, "com.example.alpha", "Alpha", true);
        // Gives this app's own launcher entry an icon, since it shows up among the offered apps.
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), new ColorDrawable(Color.GRAY));
    }


    private CustomActionActivity open() {
        // setup runs create, start, resume and makes the activity visible, so the RecyclerViews
        // lay out their rows.
        CustomActionActivity activity = Robolectric.buildActivity(CustomActionActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> packages(List<AppInfo> apps) {
        List<String> result = new ArrayList<String>();
        for (AppInfo app : apps) {
            result.add(app.packageName);
        }
        return result;
    }

    private static void click(CustomActionActivity activity, int listId, int row, int buttonId) {
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        // The row must be laid out on screen; otherwise findViewHolderForAdapterPosition returns
        // null and this line throws. The tall h1200dp qualifier leaves room for every row.
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(buttonId).performClick();
        idle();
    }

    private static String rowText(CustomActionActivity activity, int listId, int row) {
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tvItemName))
                .getText().toString();
    }

    private List<String> stored() {
        List<String> result = new ArrayList<String>();
        // All eight slots are read, including empty ones, so the tests can check that unused slots
        // are cleared.
        for (int i = 0; i < 8; i++) {
            result.add(SettingsStore.getInstance().getCustomChoose(i));
        }
        return result;
    }

    /** The packages the last update sent to the service; earlier starts are skipped. */
    private List<String> sentToService() {
        Intent intent;
        Intent last = null;
        // Drains the started-service queue and keeps the last start; at least one must have been
        // sent, or last stays null.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            last = intent;
        }
        assertEquals("com.cyrenex.controlcenter.main.ControlCenterService", last.getComponent().getClassName());
        return last.getStringArrayListExtra("update_action_apps");
    }

    @Test
    public void withNothingStoredTheFirstToolsAreChosenAndTheRestOffered() {
        CustomActionActivity activity = open();

        // With empty slots the chosen list is filled up to selectedLimit, which the next assertion
        // shows as three tools.
        assertEquals(CustomActionActivity.selectedLimit, activity.selectedApps.size());
        assertEquals(Arrays.asList("com.cyrenex.flashlight", "com.cyrenex.capture", "com.cyrenex.record"),
                packages(activity.selectedApps));
        // The other tools first, then the launchable apps by label (this app's launcher among them).
        assertEquals(Arrays.asList("com.cyrenex.calculator", "com.cyrenex.camera", "com.cyrenex.clock",
                "com.example.alpha", app.getPackageName(), "com.example.zulu"), packages(activity.otherApps));
        assertEquals("Flashlight", rowText(activity, R.id.selected_list, 0));
        // Row 3 is Alpha: the three remaining tools come first, then the apps by label.
        assertEquals("Alpha", rowText(activity, R.id.apps_list, 3));
        // Opening alone stores nothing and tells the service nothing.
        assertNull(shadowOf(app).getNextStartedService());
        // Slot 0 is still empty, because the defaults are shown without being stored.
        assertEquals("", SettingsStore.getInstance().getCustomChoose(0));
    }

    @Test
    public void addingRemovingAndMovingStoreTheOrderAndUpdateThePanel() {
        CustomActionActivity activity = open();

        // Row 3 of the offered list is Alpha, which is appended to the end of the chosen list.
        click(activity, R.id.apps_list, 3, R.id.add_icon);
        List<String> chosen = Arrays.asList("com.cyrenex.flashlight", "com.cyrenex.capture", "com.cyrenex.record",
                "com.example.alpha");
        assertEquals(chosen, packages(activity.selectedApps));
        assertEquals("Alpha", rowText(activity, R.id.selected_list, 3));
        assertEquals(Arrays.asList("com.cyrenex.calculator", "com.cyrenex.camera", "com.cyrenex.clock",
                app.getPackageName(), "com.example.zulu"), packages(activity.otherApps));
        // Each change sends the whole chosen list in order, not only the added entry.
        assertEquals(chosen, sentToService());
        // Slots after the chosen ones are stored as empty strings.
        assertEquals(Arrays.asList("com.cyrenex.flashlight", "com.cyrenex.capture", "com.cyrenex.record",
                "com.example.alpha", "", "", "", ""), stored());

        // A removed entry goes back to the top of the other list, and its slot is cleared.
        click(activity, R.id.selected_list, 0, R.id.remove_icon);
        chosen = Arrays.asList("com.cyrenex.capture", "com.cyrenex.record", "com.example.alpha");
        assertEquals(chosen, packages(activity.selectedApps));
        assertEquals("com.cyrenex.flashlight", activity.otherApps.get(0).packageName);
        assertEquals("Flashlight", rowText(activity, R.id.apps_list, 0));
        assertEquals(chosen, sentToService());
        assertEquals(Arrays.asList("com.cyrenex.capture", "com.cyrenex.record", "com.example.alpha",
                "", "", "", "", ""), stored());

        // A drag step over the next row swaps the two.
        activity.selectedAdapter.onItemMove(2, 1);
        idle();
        chosen = Arrays.asList("com.cyrenex.capture", "com.example.alpha", "com.cyrenex.record");
        assertEquals(chosen, packages(activity.selectedApps));
        assertEquals(chosen, sentToService());
        // Only the first three slots are compared; the remaining slots stay empty from the removal
        // step.
        assertEquals(chosen, stored().subList(0, 3));
    }

    @Test
    public void aSecondTapOnARowBeingRemovedAddsNothing() {
        CustomActionActivity activity = open();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.apps_list);
        // The button is captured once, so the second click hits the same row view.
        View add = list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.add_icon);

        // Both clicks land before the looper idles, while the row is still bound; Alpha must still
        // be added only once.
        add.performClick();
        add.performClick();
        idle();
        assertEquals(Arrays.asList("com.cyrenex.flashlight", "com.cyrenex.capture", "com.cyrenex.record",
                "com.example.alpha"), packages(activity.selectedApps));
    }

    @Test
    public void storedChoicesAreShownInTheirOrderWithTheirIcons() {
        SettingsStore.getInstance().setCustomChoose(0, "com.example.zulu");
        SettingsStore.getInstance().setCustomChoose(1, "com.cyrenex.record");
        // Only the slots before the first empty one are read.
        SettingsStore.getInstance().setCustomChoose(3, "com.cyrenex.camera");
        // Slot 2 is empty, so the camera tool in slot 3 is not chosen and stays offered.
        CustomActionActivity activity = open();

        assertEquals(Arrays.asList("com.example.zulu", "com.cyrenex.record"), packages(activity.selectedApps));
        // Zulu and the record tool are chosen, so they are missing from the offered list; the
        // other tools lead, then the apps by label.
        assertEquals(Arrays.asList("com.cyrenex.flashlight", "com.cyrenex.capture", "com.cyrenex.calculator",
                "com.cyrenex.camera", "com.cyrenex.clock", "com.example.alpha", app.getPackageName()),
                packages(activity.otherApps));
        assertEquals("Zulu", rowText(activity, R.id.selected_list, 0));
        // The record tool's icon has the layer the panel swaps while recording.
        LayerDrawable record = (LayerDrawable) activity.selectedApps.get(1).icon;
        assertNotNull(record.findDrawableByLayerId(R.id.layer_icon));
    }
}
