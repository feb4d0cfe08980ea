/*
 * Builds a settings screen from an XML resource and routes clicks on five preferences to a single
 * handler. A keep-running category is trimmed to the entries that suit the ROM type reported by
 * GuideTipManager. The whole category is removed when the device is not supported or when none of
 * its three entries remain. Clicks on keep-running entries open guide tips through
 * GuideTipFactory, the rate entry calls g.openStorePage, and the policy entry opens a web page.
 * The click handler returns false in every branch.
 */
package com.cyrenex.controlcenter.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.b.a.g;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceCategory;

import com.cyrenex.controlcenter.guildtip.GuideTipFactory;
import com.cyrenex.controlcenter.inland.R;
import com.cyrenex.controlcenter.presets.GuideTipManager;

public class DonateRemoveAdsSettingsFragment extends BasePreferenceFragment
        implements Preference.OnPreferenceClickListener {
    private Preference whitelistPreference;
    private Preference autoStartPreference;
    private Preference batteryPreference;
    private Preference ratePreference;
    private Preference policyPreference;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.donate_remove_ads_settings);

        whitelistPreference = findPreference("preference_whitelist");
        whitelistPreference.setOnPreferenceClickListener(this);

        autoStartPreference = findPreference("preference_auto_start");
        autoStartPreference.setOnPreferenceClickListener(this);

        batteryPreference = findPreference("preference_battery");
        batteryPreference.setOnPreferenceClickListener(this);

        ratePreference = findPreference("preference_rate");
        ratePreference.setOnPreferenceClickListener(this);

        policyPreference = findPreference("preference_policy");
        policyPreference.setOnPreferenceClickListener(this);

        // The category is kept so that single entries can be dropped from it, or the whole group
        // dropped from the screen.
        PreferenceCategory keepRunningCategory = (PreferenceCategory) findPreference("keep_running");
        if (!GuideTipManager.isSupported()) {
            getPreferenceScreen().removePreference(keepRunningCategory);
        } else {
            // Only showWhiteListPreference starts unassigned, so every switch branch must set it;
            // auto-start defaults to shown and battery to hidden.
            boolean showWhiteListPreference, showAutoStartPreference = true, showBatteryPreference = false;
            int osType = GuideTipManager.getRomType();
            // Which keep-running entries apply depends on the detected ROM type
            switch (osType) {
                // These codes show the whitelist and auto-start entries and keep the battery entry
                // hidden.
                case 116:
                case 120:
                case 130:
                case 131:
                case 340:
                case 350:
                    showWhiteListPreference = true;
                    break;
                case 200:
                case 201:
                case 202:
                case 203:
                case 204:
                    int res;
                    // Code 202 gets a different auto-start title from 200, 201, 203 and 204.
                    if (osType == 202) {
                        res = R.string.initial_setting_miui_v6_autostart;
                    } else {
                        res = R.string.initial_setting_miui_v5_autostart_title;
                    }
                    autoStartPreference.setTitle(getString(res));
                    showWhiteListPreference = false;
                    break;
                case 330:
                    showWhiteListPreference = false;
                    break;
                case 400:
                    // Code 400 gives the auto-start entry a new title and summary and hides the
                    // whitelist.
                    autoStartPreference.setTitle(R.string.initial_setting_emui_protect_title);
                    autoStartPreference.setSummary(R.string.initial_setting_emui_protect_des);
                    showWhiteListPreference = false;
                    break;
                case 501:
                case 502:
                    // This branch runs only for 501 and 502, so only 502 shows the battery entry.
                    showBatteryPreference = osType >= 502;
                    showWhiteListPreference = true;
                    break;
                // Code 600 leaves only the battery entry.
                case 600:
                    showWhiteListPreference = false;
                    showBatteryPreference = true;
                    showAutoStartPreference = false;
                    break;
                default:
                    // An unlisted code hides all three entries, because battery is already hidden
                    // by default, so the category itself is removed below.
                    showAutoStartPreference = false;
                    showWhiteListPreference = false;
                    break;
            }
            if (!showWhiteListPreference) {
                keepRunningCategory.removePreference(whitelistPreference);
            }
            if (!showAutoStartPreference) {
                keepRunningCategory.removePreference(autoStartPreference);
            }
            if (!showBatteryPreference) {
                keepRunningCategory.removePreference(batteryPreference);
            }
            // Drops the category once none of its three entries remain, for example for an
            // unlisted ROM code.
            if (!showWhiteListPreference && !showAutoStartPreference && !showBatteryPreference) {
                getPreferenceScreen().removePreference(keepRunningCategory);
            }
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Activity activity = getActivity();
        // Clicks that arrive after the activity is gone or finishing do nothing.
        if (activity == null || activity.isFinishing()) {
            return false;
        }

        if (preference == whitelistPreference) {
            // Tip types 4, 5 and 6 go with the whitelist, auto-start and battery entries, in that
            // order.
            GuideTipFactory.showTip(activity, 4);
        } else if (preference == autoStartPreference) {
            GuideTipFactory.showTip(activity, 5);
        } else if (preference == batteryPreference) {
            GuideTipFactory.showTip(activity, 6);
        } else if (preference == ratePreference) {
            g.openStorePage(activity);
        } else if (preference == policyPreference) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse("https://app-docs.example/policy/README.md"));
                // NEW_TASK lets the viewer open as a task of its own.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Throwable e) {
                g.showToast(R.string.application_not_found);
            }
        }
        // Returning false lets the preference carry on with its own click handling.
        return false;
    }
}
