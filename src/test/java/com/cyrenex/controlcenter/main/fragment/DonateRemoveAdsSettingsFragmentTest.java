/*
 * Checks which keep-running, rate and policy entries the lower settings fragment of MainActivity
 * shows, and what each one opens. Each test builds a fresh MainActivity and finds the fragment by
 * its layout id. System property overrides decide which keep-running entries appear and which
 * title the auto-start entry gets. Clicks are checked through the activity's queue of started
 * intents, and the main looper is idled so that tips posted with a delay get started. open() must
 * run before click() or assertTipActivity(), because both read the activity it stores.
 */
package com.cyrenex.controlcenter.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.preference.Preference;
import android.widget.TextView;

import com.cyrenex.controlcenter.guildtip.GuildTip$GuildTipActivity;
import com.cyrenex.controlcenter.inland.R;
import com.cyrenex.controlcenter.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;

/**
 * The lower part of the launcher page: keep-running entries by ROM, their guide tips, rate and
 * policy.
 */
@RunWith(RobolectricTestRunner.class)
public class DonateRemoveAdsSettingsFragmentTest {
    /**
     * Replaced by every open(); click() and assertTipActivity() read the started-activity queue of
     * the page opened last.
     */
    private MainActivity activity;

    /**
     * setup() runs the activity through its start-up lifecycle, so the fragment from the layout
     * has built its preferences before findPreference is called.
     */
    private DonateRemoveAdsSettingsFragment open() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return (DonateRemoveAdsSettingsFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.donate_remove_ads_settings);
    }

    /** The keys of the keep-running entries shown, with the auto-start title when shown. */
    private String shown(String property, String value) {
        // Clears the override from the previous call, so only the property passed in is set when
        // the page is built.
        ShadowSystemProperties.reset();
        if (property != null) {
            ShadowSystemProperties.override(property, value);
        }
        DonateRemoveAdsSettingsFragment fragment = open();
        StringBuilder keys = new StringBuilder();
        // The order of this array fixes the order in the result, e.g. "whitelist auto_start
        // battery ".
        for (String key : new String[]{"preference_whitelist", "preference_auto_start", "preference_battery"}) {
            Preference preference = fragment.findPreference(key);
            if (preference != null) {
                // substring(11) drops the 11-character "preference_" prefix, so
                // "preference_auto_start" becomes "auto_start"; each key keeps a trailing space.
                keys.append(key.substring(11)).append(' ');
            }
        }
        Preference autoStart = fragment.findPreference("preference_auto_start");
        // Rate and policy must be present whatever the system properties say.
        assertTrue(fragment.findPreference("preference_rate") != null && fragment.findPreference("preference_policy") != null);
        // With no auto-start entry only the keys are returned, so a lone battery entry gives
        // "battery " with its space, and no entries at all gives "".
        return keys + (autoStart == null ? "" : autoStart.getTitle().toString());
    }

    @Test
    public void keepRunningEntriesFollowRom() {
        // With no ROM property set, no keep-running entry is shown.
        assertEquals("", shown(null, null));
        assertNull(open().findPreference("keep_running"));
        // The same property with a different version value changes the auto-start title, not the
        // set of entries.
        assertEquals("auto_start Autostart", shown("ro.miui.ui.version.name", "V6"));
        assertEquals("auto_start Autostart management", shown("ro.miui.ui.version.name", "V10"));
        assertEquals("whitelist auto_start Auto-start", shown("ro.build.version.emui", "EmotionUI_3.1"));
        assertEquals("auto_start Protected apps", shown("ro.build.version.emui", "EmotionUI_4.1"));
        assertEquals("auto_start Auto-start", shown("ro.build.display.id", "Flyme OS 3.7.3A"));
        assertEquals("whitelist auto_start Auto-start", shown("ro.build.display.id", "Flyme 5.1.2.0A"));
        assertEquals("whitelist auto_start battery Auto-start", shown("ro.vivo.os.version", "3.0"));
        assertEquals("whitelist auto_start Auto-start", shown("ro.vivo.os.version", "2.5"));
        // Only the battery entry is shown, so no title follows its trailing space.
        assertEquals("battery ", shown("ro.build.version.opporom", "V3.0.0"));
    }

    /** Clicks the entry and returns the ROM screen it opened; the tip follows after the delay. */
    private Intent click(DonateRemoveAdsSettingsFragment fragment, String key, long delay) {
        // The ROM screen is taken from the queue before idling, so a tip started after the delay
        // is still queued for assertTipActivity.
        fragment.findPreference(key).performClick();
        Intent screen = shadowOf(activity).getNextStartedActivity();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delay));
        return screen;
    }

    /**
     * Takes the next started intent and builds the tip activity from it, so the message shown
     * comes from that intent; tapping the button must finish the tip.
     */
    private void assertTipActivity(String message) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GuildTip$GuildTipActivity.class.getName(), intent.getComponent().getClassName());
        GuildTip$GuildTipActivity tip = Robolectric.buildActivity(GuildTip$GuildTipActivity.class, intent).setup().get();
        assertEquals(message, ((TextView) tip.findViewById(R.id.messageView)).getText().toString());
        tip.findViewById(R.id.iknow).performClick();
        assertTrue(tip.isFinishing());
    }

    @Test
    public void eachEntryOpensItsScreenAndGuideTip() {
        // This property value shows all three keep-running entries, as the test above checks.
        ShadowSystemProperties.override("ro.vivo.os.version", "3.0");
        DonateRemoveAdsSettingsFragment fragment = open();

        // FuntouchOS: the whitelist tip floats over the settings panel as a dialog.
        Intent screen = click(fragment, "preference_whitelist", 300);
        assertEquals("com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity", screen.getComponent().getClassName());
        // This tip is a dialog rather than an activity, so it is read through ShadowDialog and not
        // through the started-activity queue.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Find Control Center in the list and add it to the whitelist.",
                ((TextView) dialog.findViewById(R.id.messageView)).getText().toString());
        dialog.findViewById(R.id.iknow).performClick();
        assertFalse(dialog.isShowing());

        // The auto-start tip is idled for 1000 ms and the others for 300 ms; a tip posted later
        // than that would not be found.
        screen = click(fragment, "preference_auto_start", 1000);
        assertEquals("com.iqoo.secure.ui.phoneoptimize.BgStartUpManager", screen.getComponent().getClassName());
        assertTipActivity("Find Control Center in the list and allow it to start automatically.");

        screen = click(fragment, "preference_battery", 300);
        assertEquals("com.vivo.applicationbehaviorengine.ui.ExcessivePowerManagerActivity", screen.getComponent().getClassName());
        assertTipActivity("Find Control Center in the list and allow it to run in the background.");
    }

    @Test
    public void rateAndPolicyOpenTheirPages() {
        DonateRemoveAdsSettingsFragment fragment = open();
        fragment.findPreference("preference_rate").performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate entry builds a market URI from the app's own package name.
        assertEquals("market://details?id=" + activity.getPackageName(), rate.getDataString());

        fragment.findPreference("preference_policy").performClick();
        Intent policy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        // The policy entry opens a fixed web page.
        assertEquals("https://app-docs.example/policy/README.md", policy.getDataString());
    }
}
