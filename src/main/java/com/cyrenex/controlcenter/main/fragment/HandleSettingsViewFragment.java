/*
 * Settings screen for the control-center handle. It stores switch states in SettingsStore and
 * forwards them to ControlCenterService as intent extras through startService. Changes arrive
 * through a SharedPreferences listener that is registered in onResume and removed in onPause, so
 * edits are acted on only while the fragment is resumed. The status and lock-screen switches need
 * overlay permission. When it is missing, a guide tip is shown, and onActivityResult handles
 * request codes 2 and 3, the same numbers passed as tip types, setting each switch to match
 * whether permission was granted. Clicks on the other entries open their own settings activities.
 */
package com.cyrenex.controlcenter.main.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.b.a.g;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceCategory;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.preference.SwitchPreferenceCompat;

import com.cyrenex.controlcenter.core.DebugLog;
import com.cyrenex.controlcenter.core.SettingsStore;
import com.cyrenex.controlcenter.guildtip.GuideTipFactory;
import com.cyrenex.controlcenter.inland.R;
import com.cyrenex.controlcenter.main.BackgroundSettings;
import com.cyrenex.controlcenter.main.ControlCenterService;
import com.cyrenex.controlcenter.main.CustomActionActivity;
import com.cyrenex.controlcenter.main.HandleSettingsActivity;
import com.cyrenex.controlcenter.main.MusicPlayerSettings;
import com.cyrenex.controlcenter.task.screenrecord.RecorderSettingActivity;

public class HandleSettingsViewFragment extends BasePreferenceFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener,
        Preference.OnPreferenceClickListener {
    private SwitchPreferenceCompat statusPreference;
    private Preference sizePreference;
    private Preference positionPreference;
    private Preference colorPreference;
    private SwitchPreferenceCompat vibratePreference;
    private SwitchPreferenceCompat showNotificationPreference;
    private SwitchPreferenceCompat touchToOpenPreference;
    private Preference backgroundPreference;
    private Preference musicControlPreference;
    private Preference customPreference;
    private Preference recordPreference;
    private SwitchPreferenceCompat lockScreenPreference;

    /**
     * A false return or any exception from the tip factory shows the not-found toast.
     */
    private void showGuildTip(int tipType) {
        try {
            if (!GuideTipFactory.showTipForFragment(this, getActivity(), tipType)) {
                g.showToast(R.string.application_not_found);
            }
        } catch (Throwable e) {
            g.showToast(R.string.application_not_found);
        }
    }

    /**
     * Must run while the fragment is attached, since the activity is used directly; the new screen
     * uses the right_to_left enter animation.
     */
    private void startSettingsActivity(Class activityClass) {
        Activity activity = getActivity();
        activity.startActivity(new Intent(activity, activityClass));
        activity.overridePendingTransition(R.anim.right_to_left, R.anim.empty_anim);
    }

    /**
     * Each call starts the service with one boolean extra; startService creates the service if
     * needed, otherwise it delivers the intent to the running instance.
     */
    private void sendServiceFlag(String key, boolean value) {
        Activity activity = this.getActivity();
        Intent intent = new Intent(activity, ControlCenterService.class);
        intent.putExtra(key, value);
        activity.startService(intent);
    }

    /**
     * Each show or hide request also carries the current action type from SettingsStore.
     */
    private void sendActionService(boolean isShow) {
        Activity activity = this.getActivity();
        Intent intent = new Intent(activity, ControlCenterService.class);
        intent.putExtra("is_show_action", isShow);
        intent.putExtra("show_action_type", SettingsStore.getInstance().getActionType());
        activity.startService(intent);
    }

    /**
     * Example: on API 24 with g.isMiuiRom() false, the result is true without consulting
     * g.canDrawOverlays.
     */
    @SuppressLint("NewApi")
    private boolean hasRequiredPermission() {
        // Below API 25 permission counts as granted unless g.isMiuiRom() holds; from API 25, or
        // when g.isMiuiRom() holds, g.canDrawOverlays must pass.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1 && !g.isMiuiRom() ||
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && g.canDrawOverlays(this.getActivity()) ||
                g.isMiuiRom() && g.canDrawOverlays(this.getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // onActivityResult runs before onResume registers the listener again, so setChecked here
        // does not reach onSharedPreferenceChanged, and the service is called directly.
        if (requestCode == 2) {
            if (!this.hasRequiredPermission()) {
                this.statusPreference.setChecked(false);
            } else {
                this.statusPreference.setChecked(true);
                this.sendActionService(true);
            }
        } else if (requestCode == 3) {
            // Code 3 checks only overlay permission, whatever the API level or ROM.
            if (g.canDrawOverlays(this.getActivity())) {
                DebugLog.log("popo", "onActivityResult lock screen success");
                // The store and switch are written only when the stored flag is off.
                if (!SettingsStore.getInstance().isActionLockScreenOn()) {
                    this.lockScreenPreference.setChecked(true);
                    SettingsStore.getInstance().setActionLockScreenOn(true);
                }

                this.sendServiceFlag("is_lock_screen_show", true);
            } else {
                DebugLog.log("popo", "onActivityResult lock screen failed");
                // On denial, the switch and the store are both set to off so that they agree.
                this.lockScreenPreference.setChecked(false);
                SettingsStore.getInstance().setActionLockScreenOn(false);
            }
        }

    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        PreferenceManager.getDefaultSharedPreferences(this.getActivity());
        this.addPreferencesFromResource(R.xml.handle_settings);
        this.statusPreference = (SwitchPreferenceCompat) this.findPreference("preference_status");
        this.sizePreference = this.findPreference("preference_size");
        this.sizePreference.setOnPreferenceClickListener(this);
        this.positionPreference = this.findPreference("preference_position");
        this.positionPreference.setOnPreferenceClickListener(this);
        this.colorPreference = this.findPreference("preference_color");
        this.colorPreference.setOnPreferenceClickListener(this);
        this.musicControlPreference = this.findPreference("preference_music_control");
        this.musicControlPreference.setOnPreferenceClickListener(this);
        this.customPreference = this.findPreference("preference_custom");
        this.customPreference.setOnPreferenceClickListener(this);
        this.recordPreference = this.findPreference("preference_record");
        this.recordPreference.setOnPreferenceClickListener(this);
        this.backgroundPreference = this.findPreference("preference_background");
        // The background entry shows an extra icon until it is first clicked, when
        // onPreferenceClick clears the flag.
        if (SettingsStore.getInstance().isBackgroundSettingNew()) {
            this.backgroundPreference.setWidgetLayoutResource(R.layout.preference_icon);
        }

        this.backgroundPreference.setOnPreferenceClickListener(this);
        this.vibratePreference = (SwitchPreferenceCompat) this.findPreference("preference_vibrate");
        // These switches take their state from SettingsStore rather than from the XML defaults.
        this.vibratePreference.setChecked(SettingsStore.getInstance().isActionVibrator());
        this.showNotificationPreference = (SwitchPreferenceCompat) this.findPreference("preference_show_notification");
        this.touchToOpenPreference = (SwitchPreferenceCompat) this.findPreference("preference_touch_to_open");
        this.touchToOpenPreference.setChecked(SettingsStore.getInstance().isActionTouchOpen());
        this.lockScreenPreference = (SwitchPreferenceCompat) this.findPreference("preference_lock_screen_show");
        this.lockScreenPreference.setChecked(SettingsStore.getInstance().isActionLockScreenOn());
        PreferenceCategory performanceCategory = (PreferenceCategory) this.findPreference("preference_category");
        // The notification switch is removed on API 24 and below, and the lock-screen switch on
        // API 26 and above, so API 25 shows both.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            performanceCategory.removePreference(this.showNotificationPreference);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            performanceCategory.removePreference(this.lockScreenPreference);
        }

        // A stored on-state without permission is turned off here, and setChecked(false) also
        // saves the off state.
        boolean status = this.statusPreference.isChecked() && this.hasRequiredPermission();
        this.statusPreference.setChecked(status);
        // The listener is not registered yet at this point, so the service is asked directly to
        // show the action each time the screen is built with the switch on.
        if (this.statusPreference.isChecked()) {
            this.sendActionService(true);
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        this.getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Size, position and color all open HandleSettingsActivity. Returning true marks the click
        // as handled; custom, record and any other entry return false.
        if (preference != this.sizePreference && preference != this.positionPreference && preference != this.colorPreference) {
            if (preference == this.backgroundPreference) {
                // Clearing the flag means the icon widget is not added the next time the screen is
                // built.
                SettingsStore.getInstance().setBackgroundSettingNew(false);
                this.startSettingsActivity(BackgroundSettings.class);
            } else if (preference == this.musicControlPreference) {
                this.startSettingsActivity(MusicPlayerSettings.class);
            } else {
                if (preference == this.customPreference) {
                    this.startSettingsActivity(CustomActionActivity.class);
                } else if (preference == this.recordPreference) {
                    this.startSettingsActivity(RecorderSettingActivity.class);
                }
                return false;
            }
        } else {
            this.startSettingsActivity(HandleSettingsActivity.class);
        }

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The changed key is mapped back to its Preference; a key with no preference on this
        // screen, including a removed switch, matches no branch.
        Preference preference = this.findPreference(key);
        if (preference == this.statusPreference) {
            // The default of true applies only when the key is missing.
            boolean status = sharedPreferences.getBoolean("preference_status", true);
            // When the stored value differs from the switch, only the switch is updated, without
            // contacting the service.
            if (status != this.statusPreference.isChecked()) {
                this.statusPreference.setChecked(status);
            } else {
                DebugLog.log("popo", "action status changed:" + status);
                // Turning the switch off never needs permission; turning it on needs
                // hasRequiredPermission.
                if (!status || this.hasRequiredPermission()) {
                    this.sendActionService(this.statusPreference.isChecked());
                } else {
                    // Turning on without permission opens the guide instead; its result comes
                    // back in onActivityResult with code 2.
                    this.showGuildTip(2);
                }
            }
        } else if (preference == this.vibratePreference) {
            // The vibrate, notification and touch-to-open switches each store the value in
            // SettingsStore, then send the same value under their own extra key.
            boolean result = this.vibratePreference.isChecked();
            SettingsStore.getInstance().setActionVibrator(result);
            this.sendServiceFlag("is_vibrator", result);
            DebugLog.log("popo", "vibrator preference changed:" + result);
        } else if (preference == this.showNotificationPreference) {
            boolean result = this.showNotificationPreference.isChecked();
            SettingsStore.getInstance().setActionShowNotification(result);
            this.sendServiceFlag("is_show_notification", result);
        } else if (preference == this.touchToOpenPreference) {
            boolean result = this.touchToOpenPreference.isChecked();
            SettingsStore.getInstance().setActionTouchOpen(result);
            this.sendServiceFlag("is_touch_open", result);
        } else if (preference == this.lockScreenPreference) {
            boolean result = this.lockScreenPreference.isChecked();
            DebugLog.log("popo", "lock screen show changed:" + result);
            // The value is stored before the permission check, so a denied request stays stored as
            // on until the code-3 result in onActivityResult sets it to false.
            SettingsStore.getInstance().setActionLockScreenOn(result);
            if (g.canDrawOverlays(this.getActivity())) {
                this.sendServiceFlag("is_lock_screen_show", result);
            } else if (result) {
                this.showGuildTip(3);
            }
        }

    }

}
