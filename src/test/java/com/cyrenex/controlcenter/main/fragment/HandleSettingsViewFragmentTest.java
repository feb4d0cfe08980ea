/*
 * Checks the upper settings fragment of MainActivity: its entries open their screens, and its
 * switches update SettingsStore and send intents to ControlCenterService. SettingsStore values set
 * before open() are what the page shows. Intents sent to the service are drained with sent() and
 * flattened to their sorted extras. Overlay access is simulated with ShadowSettings, and coming
 * back from the overlay screen is simulated by pausing, delivering a result and resuming. open()
 * replaces the controller, so sent() and guide() always read the page opened last.
 */
package com.cyrenex.controlcenter.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.preference.SwitchPreferenceCompat;

import com.cyrenex.controlcenter.core.SettingsStore;
import com.cyrenex.controlcenter.guildtip.GuildTip$GuildTipActivity;
import com.cyrenex.controlcenter.inland.R;
import com.cyrenex.controlcenter.main.BackgroundSettings;
import com.cyrenex.controlcenter.main.ControlCenterService;
import com.cyrenex.controlcenter.main.CustomActionActivity;
import com.cyrenex.controlcenter.main.HandleSettingsActivity;
import com.cyrenex.controlcenter.main.MainActivity;
import com.cyrenex.controlcenter.main.MusicPlayerSettings;
import com.cyrenex.controlcenter.task.screenrecord.RecorderSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The upper part of the launcher page: its entries open their screens, the status switch turns
 * the handle on (through the overlay guide when access is missing) and the option switches reach
 * the service.
 */
@RunWith(RobolectricTestRunner.class)
public class HandleSettingsViewFragmentTest {
    /**
     * The same singleton the app reads, so values set here are what the fragment shows on open,
     * and what its switches write can be read back.
     */
    private final SettingsStore store = SettingsStore.getInstance();
    private ActivityController<MainActivity> controller;

    /**
     * Builds a new MainActivity each call; earlier pages stay in memory but are no longer read.
     */
    private HandleSettingsViewFragment open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return (HandleSettingsViewFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.handle_settings);
    }

    /** Each intent sent to the service since the last call, as its sorted extras. */
    private List<String> sent() {
        List<String> result = new ArrayList<String>();
        Intent intent;
        // getNextStartedService returns null once the queue is empty, so each call consumes
        // everything sent since the previous call.
        while ((intent = shadowOf(controller.get()).getNextStartedService()) != null) {
            // Every queued service intent must target ControlCenterService.
            assertEquals(ControlCenterService.class.getName(), intent.getComponent().getClassName());
            StringBuilder extras = new StringBuilder();
            // The TreeSet sorts the keys so the string is stable, e.g. "is_show_action=true
            // show_action_type=1".
            for (String key : new TreeSet<String>(intent.getExtras().keySet())) {
                extras.append(extras.length() == 0 ? "" : " ").append(key).append('=').append(intent.getExtras().get(key));
            }
            result.add(extras.toString());
        }
        return result;
    }

    /** The overlay access screen the guide opened, with its tip shown over it shortly after. */
    private Intent guide() {
        // The overlay screen is started for a result; the same intent is expected in the plain
        // started queue as well, and taking it from there leaves the tip as the next entry.
        Intent screen = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, screen.getAction());
        assertEquals(screen, shadowOf(controller.get()).getNextStartedActivity());
        // The tip is started after a delay, which must be at most 300 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent tip = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(GuildTip$GuildTipActivity.class.getName(), tip.getComponent().getClassName());
        // The tip text is checked in the intent extra "desc_tag", not on a built tip view.
        assertEquals("Find Control Center and allow it to display over other apps.", tip.getStringExtra("desc_tag"));
        return screen;
    }

    private SwitchPreferenceCompat switchOf(HandleSettingsViewFragment fragment, String key) {
        return (SwitchPreferenceCompat) fragment.findPreference(key);
    }

    @Test
    public void eachEntryOpensTheScreenItNames() {
        HandleSettingsViewFragment fragment = open();
        String[] keys = {"preference_size", "preference_position", "preference_color", "preference_background",
                "preference_music_control", "preference_custom", "preference_record"};
        Class<?>[] screens = {HandleSettingsActivity.class, HandleSettingsActivity.class, HandleSettingsActivity.class,
                BackgroundSettings.class, MusicPlayerSettings.class, CustomActionActivity.class, RecorderSettingActivity.class};
        // Keys and screens are paired by index, and the key is the assertion message, so a failure
        // names its entry.
        for (int i = 0; i < keys.length; i++) {
            fragment.findPreference(keys[i]).performClick();
            assertEquals(keys[i], screens[i].getName(),
                    shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        }
        // Opened once, the background entry is no longer marked new.
        assertFalse(store.isBackgroundSettingNew());
        // The lock-screen switch is for phones before Android 8 only.
        assertTrue(fragment.findPreference("preference_show_notification").isVisible());
        assertNull(fragment.findPreference("preference_lock_screen_show"));
    }

    @Test
    public void statusSwitchStartsTheServiceOrOpensTheOverlayGuide() {
        // Every status intent carries this value as show_action_type=1.
        store.setActionType(1);
        ShadowSettings.setCanDrawOverlays(true);
        HandleSettingsViewFragment fragment = open();
        SwitchPreferenceCompat status = switchOf(fragment, "preference_status");
        // A handle left on is started with the page.
        assertTrue(status.isChecked());
        // A page opened with overlay access starts the handle once, before any click.
        assertEquals(Arrays.asList("is_show_action=true show_action_type=1"), sent());
        // Two clicks turn the handle off and on again, sending one intent each.
        status.performClick();
        status.performClick();
        assertEquals(Arrays.asList("is_show_action=false show_action_type=1", "is_show_action=true show_action_type=1"), sent());

        // Without overlay access the page shows the handle off and turning it on opens the
        // overlay screen; coming back without access turns the switch off again.
        ShadowSettings.setCanDrawOverlays(false);
        // A new page opened without access, so opening sends nothing.
        fragment = open();
        status = switchOf(fragment, "preference_status");
        assertFalse(status.isChecked());
        status.performClick();
        Intent guide = guide();
        // Pause, result and resume mimic coming back from the overlay screen; the switch is
        // updated from the access check made then.
        controller.pause();
        // The result code is RESULT_CANCELED in both the refused and the granted case, so only the
        // current access decides the outcome.
        shadowOf(controller.get()).receiveResult(guide, Activity.RESULT_CANCELED, null);
        controller.resume();
        assertFalse(status.isChecked());
        assertEquals(new ArrayList<String>(), sent());
        // Coming back neither reopens the overlay screen nor starts another tip.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        // Granted there: the switch stays on and the handle starts.
        status.performClick();
        guide = guide();
        // Access is granted before the result arrives, as if the user allowed it on that screen.
        ShadowSettings.setCanDrawOverlays(true);
        controller.pause();
        shadowOf(controller.get()).receiveResult(guide, Activity.RESULT_CANCELED, null);
        controller.resume();
        assertTrue(status.isChecked());
        assertEquals(Arrays.asList("is_show_action=true show_action_type=1"), sent());
    }

    @Test
    public void optionSwitchesStoreTheirValueAndTellTheService() {
        // Stored before opening, so the switches start from these values.
        store.setActionVibrator(true);
        store.setActionShowNotification(true);
        store.setActionTouchOpen(false);
        // Without overlay access opening the page sends no start intent, so sent() returns only
        // the three option intents.
        ShadowSettings.setCanDrawOverlays(false);
        HandleSettingsViewFragment fragment = open();
        assertTrue(switchOf(fragment, "preference_vibrate").isChecked());
        assertFalse(switchOf(fragment, "preference_touch_to_open").isChecked());

        switchOf(fragment, "preference_vibrate").performClick();
        switchOf(fragment, "preference_show_notification").performClick();
        switchOf(fragment, "preference_touch_to_open").performClick();
        // Each switch sends one intent carrying only its own new value, in click order.
        assertEquals(Arrays.asList("is_vibrator=false", "is_show_notification=false", "is_touch_open=true"), sent());
        assertFalse(store.isActionVibrator());
        assertFalse(store.isActionShowNotification());
        assertTrue(store.isActionTouchOpen());

        // The page opens again with the stored choices.
        fragment = open();
        assertFalse(switchOf(fragment, "preference_vibrate").isChecked());
        assertFalse(switchOf(fragment, "preference_show_notification").isChecked());
        assertTrue(switchOf(fragment, "preference_touch_to_open").isChecked());
    }
}
