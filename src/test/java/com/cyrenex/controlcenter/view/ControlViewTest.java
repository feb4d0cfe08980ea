/*
 * Robolectric tests of the floating control panel as ControlCenterService builds and shows it.
 * `openPanel` starts the service, takes the panel and the handle from the shadow window manager,
 * and opens the panel with an `is_show_control` command. After that, each test clicks, drags, taps
 * or sends keys and broadcasts, then idles the looper so animations and posted work complete. The
 * tests check device state (Wi-Fi, Bluetooth, sync, rotation, ringer, brightness, volume, timeout,
 * torch), icons and alpha, and the activities and services started. Static state that outlives a
 * test's application, such as SettingsStore, is reset in `setUp`.
 */
package com.cyrenex.controlcenter.view;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.cyrenex.controlcenter.core.SettingsStore;
import com.cyrenex.controlcenter.inland.R;
import com.cyrenex.controlcenter.main.ChooseAppSettings;
import com.cyrenex.controlcenter.main.ControlCenterService;
import com.cyrenex.controlcenter.main.ControlType;
import com.cyrenex.controlcenter.permission.PermissionMainActivity;
import com.cyrenex.controlcenter.task.flashlight.FlashManager;
import com.cyrenex.controlcenter.task.screenshot.DefaultScreenShotActivity;
import com.cyrenex.controlcenter.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The control panel as the service makes it: started with its handle, opened by the service's
 * command, then driven by the clicks, drags and keys a user gives it.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlViewTest {
    /**
     * `service` keeps one service instance across commands, so `panel` and `handle` stay the views
     * that instance added.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<ControlCenterService> service;
    private ControlView panel;
    private View handle;

    /** As on a device: an app may not write the global settings (airplane mode among them). */
    @Implements(Settings.Global.class)
    public static class DeviceGlobalSettings extends ShadowSettings.ShadowGlobal {
        @Implementation
        protected static boolean putString(ContentResolver resolver, String name, String value) {
            // Every write to the global settings fails here, which forces the panel's airplane
            // toggle onto its fallback of opening the airplane-mode settings screen.
            throw new SecurityException("Permission denial: writing to settings requires android.permission.WRITE_SECURE_SETTINGS");
        }
    }

    @Before
    public void setUp() {
        // The settings store outlives one test's application: start each test with nothing stored.
        for (int i = 0; i < 8; i++) {
            SettingsStore.getInstance().setCustomChoose(i, "");
        }
        SettingsStore.getInstance().setCameraApplication("");
        SettingsStore.getInstance().setClockApplication("");
        SettingsStore.getInstance().setCalculatorApplication("");
        // AsyncTask work runs inline on the calling thread, so results are ready when the click or
        // command returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Makes the package com.example.notes installed; later tests choose it as camera, clock
        // and shortcut app and expect it to launch.
        TestSupport.install(app, "com.example.notes", null, true);
    }


    /**
     * Advances the main looper's clock by two seconds, which runs delayed posts and lets open and
     * close animations reach their end.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Starts the service with its handle, as the settings switch does, then opens the panel. */
    private void openPanel() {
        // The `is_show_action` extra makes the service add its views while the panel is still
        // hidden.
        service = Robolectric.buildService(ControlCenterService.class,
                new Intent(app, ControlCenterService.class).putExtra("is_show_action", true)).create().startCommand(0, 1);
        idle();
        // Of the views added to the window, the ControlView is the panel and any other is taken as
        // the handle.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(service.get().getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view instanceof ControlView) {
                panel = (ControlView) view;
            } else {
                handle = view;
            }
        }
        assertEquals(View.GONE, panel.getVisibility());
        // Opening goes through a second start command on the same service.
        command("is_show_control", true);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Even the first open slides the main layout in from the handle's side (right).
        Animation slideIn = ReflectionHelpers.getField(panel.findViewById(R.id.main_layout_control), "slideRightIn");
        assertTrue(slideIn.hasEnded());
        assertEquals(1f, panel.getAlpha(), 0f);
        assertEquals(View.GONE, handle.getVisibility());
        // Services started during opening are cleared, so getNextStartedService later returns only
        // what a panel action started.
        shadowOf(app).clearStartedServices();
    }

    private void command(String extra, boolean value) {
        // A fresh intent that carries only the given extra, delivered to the existing service with
        // start id 2.
        service.withIntent(new Intent(app, ControlCenterService.class).putExtra(extra, value)).startCommand(0, 2);
        idle();
    }

    private void click(int id) {
        // Idling after the click lets a closing animation or a posted update finish before the
        // test checks anything.
        panel.findViewById(id).performClick();
        idle();
    }

    private static int iconOf(ImageView view) {
        // The resource id the image's drawable was loaded from; this works only for drawables
        // created from a resource.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Package-visible so other tests in this package can reuse it; unlike the chooser test's tap,
     * it idles after UP.
     */
    static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }

    /** A touch on the bar at its top (full) or its bottom (empty). */
    private static void drag(View bar, boolean toTop) {
        // A tap with no move events, at the bar's horizontal middle; y = 0 is the top of the bar
        // and y = height is the bottom.
        tap(bar, bar.getWidth() / 2f, toTop ? 0 : bar.getHeight());
    }

    private void assertStarted(String action) {
        // Takes and removes the next started activity, so consecutive calls check launches in
        // order.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(action, intent.getAction());
    }

    private void assertClosedAndHandleBack() {
        assertEquals(View.GONE, panel.getVisibility());
        // A false `transitioning` flag and a handle back at alpha 1 show that the close animation
        // has finished.
        assertFalse(panel.transitioning);
        assertEquals(View.VISIBLE, handle.getVisibility());
        assertEquals(1f, handle.getAlpha(), 0f);
    }

    @Test
    public void togglesChangeTheDeviceStateAndShowIt() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        wifi.setWifiEnabled(true);
        shadowOf(bluetooth).setEnabled(false);
        ContentResolver.setMasterSyncAutomatically(true);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // With notification-policy access granted, the silent toggle changes the ringer mode
        // directly rather than opening settings.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationPolicyAccessGranted(true);
        openPanel();

        // Wi-Fi starts on. One click turns it off and dims the button to alpha 0.3; an enabled
        // toggle shows alpha 1.
        click(R.id.wifi_action);
        assertFalse(wifi.isWifiEnabled());
        assertEquals(0.3f, panel.wifiAction.getAlpha(), 0f);
        click(R.id.bluetooth_action);
        assertTrue(bluetooth.isEnabled());
        assertEquals(1f, panel.bluetoothAction.getAlpha(), 0f);
        click(R.id.sync_action);
        assertFalse(ContentResolver.getMasterSyncAutomatically());
        assertEquals(0.3f, panel.findViewById(R.id.sync_action).getAlpha(), 0f);
        // Rotation starts unset, so the first click writes 1 with the rotate icon and the second
        // writes 0 with the lock icon.
        click(R.id.action_rotate);
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1));
        assertEquals(R.drawable.action_rotate, iconOf(panel.rotateAction));
        click(R.id.action_rotate);
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1));
        assertEquals(R.drawable.action_lock_rotate, iconOf(panel.rotateAction));
        click(R.id.action_silent);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(R.drawable.action_silent_on, iconOf(panel.silentAction));

        // Changes from outside: the system's broadcast after the panel's own toggle is its own
        // echo and is skipped once; the next one shows the state.
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        wifi.setWifiEnabled(true);
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        idle();
        assertEquals(1f, panel.wifiAction.getAlpha(), 0f);
        app.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        app.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        idle();
        assertEquals(R.drawable.action_silent, iconOf(panel.silentAction));
        // Rotation is picked up without any broadcast; the settings change reaches the panel once
        // the looper idles.
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        idle();
        assertEquals(R.drawable.action_rotate, iconOf(panel.rotateAction));
        // None of the toggles above opened a screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    @Config(shadows = DeviceGlobalSettings.class)
    public void airplaneOpensItsSettingsAndClosesThePanel() {
        // The DeviceGlobalSettings shadow is active here, so the airplane toggle's write throws.
        openPanel();
        click(R.id.airplane_action);
        assertStarted(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
        assertClosedAndHandleBack();
    }

    @Test
    public void slidersSetBrightnessAndMusicVolumeAndTheIconsFollow() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // In automatic mode, taking the bar switches brightness to manual first.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 1);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
        openPanel();
        View brightnessBar = panel.findViewById(R.id.seekbar_brightness);
        ImageView brightnessIcon = (ImageView) panel.findViewById(R.id.icon_brightness);
        // Brightness 100 on the 0-255 scale shows the first partial icon; 150 later shows the next
        // one.
        assertEquals(R.drawable.ic_brightness_1, iconOf(brightnessIcon));

        // Touching the top of the bar writes manual mode (0) and the maximum 255, and the icon
        // switches to the full icon.
        drag(brightnessBar, true);
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        assertEquals(255, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        assertEquals(R.drawable.ic_brightness, iconOf(brightnessIcon));
        drag(brightnessBar, false);
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        assertEquals(R.drawable.ic_brightness_0, iconOf(brightnessIcon));

        View volumeBar = panel.findViewById(R.id.seekbar_volume);
        ImageView volumeIcon = (ImageView) panel.findViewById(R.id.icon_volume);
        drag(volumeBar, true);
        // The volume bar's top maps to the stream's maximum and its bottom to 0, which shows the
        // mute icon.
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.ic_volume, iconOf(volumeIcon));
        drag(volumeBar, false);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.ic_volume_mute, iconOf(volumeIcon));

        // Changes from outside move the bars and the icons.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 150);
        idle();
        assertEquals(150, ((VerticalSeekBar) brightnessBar).getProgress());
        assertEquals(R.drawable.ic_brightness_2, iconOf(brightnessIcon));
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max / 2, 0);
        app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        idle();
        // The volume bar uses the brightness scale of 255. For example, with max 15 the volume 7
        // gives (int)(7 * 17.0) = 119.
        assertEquals((int) (max / 2 * (255f / max)), ((VerticalSeekBar) volumeBar).getProgress());
        assertEquals(R.drawable.ic_volume_1, iconOf(volumeIcon));
    }

    @Test
    public void withoutAccessTheSettingsScreensOpenInstead() {
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // The write-settings app op is refused for this app, so the panel may not change system
        // settings.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        openPanel();

        // A whole drag, down, moves and up, opens the permission screen once.
        View bar = panel.findViewById(R.id.seekbar_brightness);
        long now = SystemClock.uptimeMillis();
        // Down at the top, two moves and an up, with timestamps increasing by 1 ms; none would
        // change the stored brightness.
        float[] ys = { 0, bar.getHeight() / 3f, bar.getHeight() / 2f, bar.getHeight() / 2f };
        int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
        for (int i = 0; i < actions.length; i++) {
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now + i, actions[i], bar.getWidth() / 2f, ys[i], 0));
        }
        idle();
        // The refused write leaves both the setting and the bar at 100.
        assertEquals(100, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        assertEquals(100, ((VerticalSeekBar) bar).getProgress());
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, intent.getAction());
        assertEquals("package:" + app.getPackageName(), intent.getDataString());
        // The whole gesture started one activity and no more.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertClosedAndHandleBack();

        // Each refused action also closes the panel, so it is reopened before the next click.
        command("is_show_control", true);
        click(R.id.action_rotate);
        // Rotation stays unset (-1) when writing is refused.
        assertEquals(-1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1));
        assertStarted(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        command("is_show_control", true);
        // Notification-policy access was never granted in this test, so silent opens that access
        // screen.
        click(R.id.action_silent);
        assertStarted(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
        assertClosedAndHandleBack();
    }

    @Test
    public void timeoutChooserAndEveryWayOfClosingThePanel() {
        openPanel();
        // With the timeout chooser open, back only folds it away.
        click(R.id.action_time_out);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.layout_timeout_expanded).getVisibility());
        assertEquals(View.GONE, panel.findViewById(R.id.main_layout_control).getVisibility());
        // Back goes to the panel as a key-down event only.
        panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals(View.GONE, panel.findViewById(R.id.layout_timeout_expanded).getVisibility());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.main_layout_control).getVisibility());
        assertEquals(View.VISIBLE, panel.getVisibility());
        panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertClosedAndHandleBack();

        // Reopened, a choice in the chooser writes the timeout and brings the main layout back.
        command("is_show_control", true);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.main_layout_control).getVisibility());
        click(R.id.action_time_out);
        click(R.id.time_out_10m);
        // Ten minutes is stored as 600000 ms.
        assertEquals(600000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1));
        assertEquals(View.GONE, panel.findViewById(R.id.layout_timeout_expanded).getVisibility());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.main_layout_control).getVisibility());

        // An `is_show_control` false command closes the panel.
        command("is_show_control", false);
        assertClosedAndHandleBack();
        command("is_show_control", true);
        // A tap at the panel's bottom-right corner closes it.
        tap(panel, panel.getWidth() - 1, panel.getHeight() - 1);
        assertClosedAndHandleBack();
        command("is_show_control", true);
        // The system close-dialogs broadcast with reason "homekey" also closes the panel.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle();
        assertClosedAndHandleBack();
    }

    @Test
    public void quickLaunchStartsTheChosenAppOrOpensTheChooser() {
        openPanel();
        // Nothing chosen: the camera opens the system camera, clock and calculator the chooser.
        click(R.id.action_camera);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, intent.getAction());
        // After launching an app the panel sends a service start with `is_show_control` false; the
        // default of true makes a missing extra fail the test.
        assertFalse(shadowOf(app).getNextStartedService().getBooleanExtra("is_show_control", true));
        click(R.id.action_clock);
        assertChooser(ControlType.CLOCK_TYPE);
        click(R.id.action_calculator);
        assertChooser(ControlType.CALCULATOR_TYPE);
        // A long press opens the chooser of the button's app.
        command("is_show_control", true);
        panel.findViewById(R.id.action_camera).performLongClick();
        idle();
        assertChooser(ControlType.CAMERA_TYPE);

        SettingsStore.getInstance().setCameraApplication("com.example.notes");
        SettingsStore.getInstance().setClockApplication("com.example.notes");
        // com.example.gone was never installed, unlike com.example.notes.
        SettingsStore.getInstance().setCalculatorApplication("com.example.gone");
        click(R.id.action_camera);
        assertEquals("com.example.notes", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        click(R.id.action_clock);
        assertEquals("com.example.notes", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        // A chosen app no longer installed: the chooser opens again.
        click(R.id.action_calculator);
        assertChooser(ControlType.CALCULATOR_TYPE);
    }

    private void assertChooser(ControlType type) {
        // The chooser is the ChooseAppSettings activity, and its `app_type` extra names the button
        // whose app is being chosen.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ChooseAppSettings.class.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getSerializableExtra("app_type"));
    }

    @Test
    public void storedShortcutsFillTheSlotsAndOpenTheirApps() {
        // Three of the eight shortcut slots are filled: flashlight, an installed app, and the
        // clock tool.
        SettingsStore.getInstance().setCustomChoose(0, "com.cyrenex.flashlight");
        SettingsStore.getInstance().setCustomChoose(1, "com.example.notes");
        SettingsStore.getInstance().setCustomChoose(2, "com.cyrenex.clock");
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        // Camera "0" gives the flashlight a torch whose mode the test can read back.
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        openPanel();

        for (int i = 0; i < 8; i++) {
            // Only slots holding a stored entry are visible; the rest are gone.
            assertEquals("slot " + i, i < 3 ? View.VISIBLE : View.GONE, panel.actionViews[i].getVisibility());
        }
        assertEquals(R.drawable.shortcut_flashlight, iconOf(panel.actionViews[0]));
        // An installed app's slot shows that app's icon, here a green ColorDrawable rather than a
        // resource.
        assertEquals(Color.GREEN, ((ColorDrawable) panel.actionViews[1].getDrawable()).getColor());
        assertEquals(R.drawable.shortcut_clock, iconOf(panel.actionViews[2]));

        click(R.id.action_custom_1);
        assertEquals("com.example.notes", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        // Opening an app from a slot also closes the panel through a service start.
        assertFalse(shadowOf(app).getNextStartedService().getBooleanExtra("is_show_control", true));
        // The clock tool with no clock chosen opens the chooser.
        click(R.id.action_custom_2);
        assertChooser(ControlType.CLOCK_TYPE);

        // The flashlight slot turns the torch on and off, and its icon follows each state.
        click(R.id.action_custom_0);
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        assertEquals(R.drawable.action_flash_on, iconOf(panel.actionViews[0]));
        click(R.id.action_custom_0);
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertEquals(R.drawable.action_flash, iconOf(panel.actionViews[0]));
        // Lit from outside: the flashlight's broadcast updates the slot.
        FlashManager.setTorch(true);
        app.sendBroadcast(new Intent("flash_state_changed_action").setPackage(app.getPackageName()));
        idle();
        assertEquals(R.drawable.action_flash_on, iconOf(panel.actionViews[0]));
        // The torch is switched off again so its state does not reach later steps.
        FlashManager.setTorch(false);

        // The chooser's update reaches a panel already made through the service.
        ArrayList<String> update = new ArrayList<String>(Arrays.asList("com.cyrenex.capture"));
        // The list replaces every slot. Its one package fills slot 0 and hides slot 1, and the
        // change is checked without idling.
        service.withIntent(new Intent(app, ControlCenterService.class).putStringArrayListExtra("update_action_apps", update))
                .startCommand(0, 3);
        assertEquals(R.drawable.shortcut_capture, iconOf(panel.actionViews[0]));
        assertEquals(View.GONE, panel.actionViews[1].getVisibility());

        // The capture slot closes the panel and asks for storage access first.
        click(R.id.action_custom_0);
        assertClosedAndHandleBack();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionMainActivity.class.getName(), intent.getComponent().getClassName());
        // Once storage permission is granted, the same slot opens the screenshot activity instead
        // of the permission screen.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        command("is_show_control", true);
        click(R.id.action_custom_0);
        intent = shadowOf(app).getNextStartedActivity();
        assertEquals(DefaultScreenShotActivity.class.getName(), intent.getComponent().getClassName());
        // The screenshot activity is told to use the application-overlay window type.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, intent.getIntExtra("window_type", -1));
    }
}
