/*
 * Checks that the application, as Robolectric starts it, registers exactly one
 * GlobalBroadcastReceiver guarded by the spchange permission for three actions. It also checks
 * that broadcasts of those actions write their extras into SettingsStore. The broadcast helper
 * targets the app's own package, requires the permission and idles the main looper, so the
 * receiver has run before each assertion.
 */
package com.cyrenex.controlcenter;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cyrenex.controlcenter.core.SettingsStore;
import com.cyrenex.controlcenter.main.GlobalBroadcastReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ControlCenterApplicationTest {
    /**
     * This one value is both the permission the receiver must be registered with and the one each
     * test broadcast requires; the first test checks that the two match.
     */
    private static final String PERMISSION = "com.cyrenex.controlcenter.spchange";

    private final Application app = RuntimeEnvironment.getApplication();

    private void broadcast(Intent intent) {
        intent.setPackage(app.getPackageName());
        app.sendBroadcast(intent, PERMISSION);
        // Delivery is posted to the main looper; without idling, the store would still hold its
        // old value when asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mainProcessRegistersItsReceiverForTheServiceChanges() {
        int found = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.getBroadcastReceiver() instanceof GlobalBroadcastReceiver) {
                found++;
                assertEquals(PERMISSION, wrapper.broadcastPermission);
                assertTrue(wrapper.getIntentFilter().hasAction("sp_lock_screen_change"));
                assertTrue(wrapper.getIntentFilter().hasAction("sp_music_player_change"));
                assertTrue(wrapper.getIntentFilter().hasAction("action_stop_service"));
            }
        }
        // Exactly one: a second registration of the receiver would also be counted and fail here.
        assertEquals(1, found);
    }

    @Test
    public void serviceChangesReachThisProcessSettings() {
        // The store is a singleton, so each step first sets the opposite value, showing that the
        // broadcast changed it rather than a default.
        SettingsStore store = SettingsStore.getInstance();
        store.setPreferenceStatus(true);
        broadcast(new Intent("action_stop_service").putExtra("action_stop_service", true));
        assertFalse(store.isPreferenceStatus());

        store.setActionLockScreenOn(true);
        broadcast(new Intent("sp_lock_screen_change").putExtra("sp_lock_screen_change", false));
        assertFalse(store.isActionLockScreenOn());

        // The JSON string is stored as given and compared by string equality, not parsed.
        String player = "{\"app\":\"Player\",\"pkg\":\"com.example.player\",\"name\":\"\"}";
        broadcast(new Intent("sp_music_player_change").putExtra("sp_music_player_change", player));
        assertEquals(player, store.getMusicPlayer());
    }
}
