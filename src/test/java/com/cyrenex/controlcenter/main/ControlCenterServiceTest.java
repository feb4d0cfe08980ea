/*
 * Robolectric tests that drive ControlCenterService through one ServiceController. startHandle
 * builds, creates and starts the service with the show-action extras. send hands later command
 * intents to the same instance, and restart calls onStartCommand with no intent. Each step idles
 * the main looper for 500 ms so that posted work and animations settle before the assertions run.
 * The assertions read three things: the views in the shadow window manager (handle first, panel
 * second), the shadow notification count, and the SettingsStore singleton that the service also
 * writes. The boot test sends BOOT_COMPLETED and checks which service start, if any, is queued.
 */
package com.cyrenex.controlcenter.main;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.cyrenex.controlcenter.core.DisplayUtils;
import com.cyrenex.controlcenter.core.SettingsStore;
import com.cyrenex.controlcenter.inland.R;
import com.cyrenex.controlcenter.view.ControlView;
import com.cyrenex.controlcenter.view.CustomLinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The floating handle: the service adds the handle window of the chosen side with its
 * notification, applies each command it is sent, opens the panel from the handle and stops on
 * request; at boot it is started again only when the handle was on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ControlCenterServiceTest {
    /**
     * The Robolectric application; its shadow records notifications, broadcasts and started
     * services for the assertions.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same singleton the service reads and writes, so values set here reach the service and
     * the service's writes can be asserted.
     */
    private final SettingsStore store = SettingsStore.getInstance();
    /**
     * The service under test; send, windows and restart all go through it, so startHandle or
     * restart must run first in a test.
     */
    private ServiceController<ControlCenterService> controller;
    /**
     * Incremented before each start command, so the ids run 1, 2, 3… within a test.
     */
    private int startId;

    @Before
    public void setUp() {
        // The settings store outlives one test's application: start each test from the defaults.
        store.setActionSizePercent(10);
        store.setActionColor(0x80FF0000);
        store.setActionXLocation(0);
        store.setActionYLocation(0);
        store.setActionShowNotification(true);
        store.setActionTouchOpen(false);
        store.setActionVibrator(true);
        store.setActionLockScreenOn(false);
    }

    /** Starts the service with the intent the settings page sends. */
    private ControlCenterService startHandle(int type) {
        // These are the extras the service treats as "show the handle on this side"; type 0 is
        // bottom, 1 left, 2 right, as the gravity table in the first test shows.
        Intent intent = new Intent(app, ControlCenterService.class)
                .putExtra("is_show_action", true).putExtra("show_action_type", type);
        controller = Robolectric.buildService(ControlCenterService.class, intent).create().startCommand(0, ++startId);
        // Without idling, the window additions and layout posted during start have not run, and
        // windows() could be empty.
        idle();
        return controller.get();
    }

    private void send(Intent intent) {
        // withIntent swaps only the intent, so the command reaches the running instance instead of
        // a new service.
        controller.withIntent(intent).startCommand(0, ++startId);
        idle();
    }

    private static void idle() {
        // idleFor moves the paused looper's clock forward 500 ms, so delayed runnables such as
        // slide animations finish; a plain idle would run only tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private List<View> windows() {
        WindowManager windowManager = (WindowManager) controller.get().getSystemService(Context.WINDOW_SERVICE);
        // getViews lists the added views in the order they were added, which lets tests index the
        // handle as 0 and the panel as 1.
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
    }

    private int notifications() {
        // Counts the notifications currently posted, so a cancelled notification drops the count
        // back to 0.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size();
    }

    private static int handleColor(CustomLinearLayout handle) {
        // The colour lives on the handle's first child as a GradientDrawable fill; a different
        // background type would make this cast throw.
        return ((GradientDrawable) handle.getChildAt(0).getBackground()).getColor().getDefaultColor();
    }

    private static void touch(View view, int action, float x, float y, long time) {
        // Down time 0 and meta state 0; only the event time, action and position matter to the
        // handle. The event is recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(0, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A quick swipe on the view by (dx, dy). */
    private static void fling(View view, float dx, float dy) {
        long now = SystemClock.uptimeMillis();
        // With dx = 200, x runs 10, 110, 210 over 20 ms, which is a short, fast swipe from a fixed
        // start inside the handle.
        touch(view, MotionEvent.ACTION_DOWN, 10, 40, now);
        touch(view, MotionEvent.ACTION_MOVE, 10 + dx / 2, 40 + dy / 2, now + 10);
        touch(view, MotionEvent.ACTION_UP, 10 + dx, 40 + dy, now + 20);
        // Lets the panel's opening animation run before the caller checks visibility.
        idle();
    }

    @Test
    public void eachSideAddsItsHandleAtStoredSizeAndColourWithNotification() {
        // Indexed by type: 0 bottom, 1 left, 2 right.
        int[] gravities = {Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, Gravity.LEFT | Gravity.CENTER_VERTICAL,
                Gravity.RIGHT | Gravity.CENTER_VERTICAL};
        int[] animations = {R.style.ActionViewAnimationBottom, R.style.ActionViewAnimationLeft,
                R.style.ActionViewAnimationRight};
        // Each pass starts a new service and destroys it at the end, so window and notification
        // counts start from zero every time.
        for (int type = 0; type < 3; type++) {
            ControlCenterService service = startHandle(type);
            // The handle's window first, then the hidden panel's.
            assertEquals(2, windows().size());
            CustomLinearLayout handle = (CustomLinearLayout) windows().get(0);
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) handle.getLayoutParams();
            assertEquals(gravities[type], params.gravity);
            assertEquals(animations[type], params.windowAnimations);
            // TYPE_APPLICATION_OVERLAY places the handle above other apps.
            assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params.type);
            // 10 percent: 60 + 9 dp long and 20 dp thick.
            assertEquals(type == 0 ? 69 : 20, params.width);
            // Side handles swap the axes, so the 69 dp length runs vertically. The @Config mdpi
            // qualifier makes 1 dp equal 1 px.
            assertEquals(type == 0 ? 20 : 69, params.height);
            assertEquals(0x80FF0000, handleColor(handle));
            assertEquals(View.GONE, windows().get(1).getVisibility());
            assertEquals(1, notifications());
            // The service records the side and sets the on flag (preferenceStatus); the boot
            // receiver reads that flag.
            assertEquals(type, store.getActionType());
            assertTrue(store.isPreferenceStatus());
            // "android.title" is the standard title extra of the foreground notification.
            assertEquals("Control Center", shadowOf(service).getLastForegroundNotification().extras.getString("android.title"));
            controller.destroy();
            // Destroying the service removes both of its windows.
            assertEquals(0, windows().size());
        }

        // Without the notification the handle still shows, also after a restart.
        startHandle(1);
        // The handle stays up while its notification is taken down, and the off setting is stored.
        send(new Intent().putExtra("is_show_notification", false));
        assertEquals(0, notifications());
        assertFalse(store.isActionShowNotification());
        controller.destroy();
        // A fresh start with the stored setting off still adds both windows but posts no
        // notification.
        startHandle(1);
        assertEquals(2, windows().size());
        assertEquals(0, notifications());
        send(new Intent().putExtra("is_show_notification", true));
        assertEquals(1, notifications());
    }

    @Test
    public void commandsTakeEffectAndAreStored() {
        ControlCenterService service = startHandle(2);
        CustomLinearLayout handle = (CustomLinearLayout) windows().get(0);
        // 0x92 is the alpha byte; the handle takes the full ARGB value and so does the store.
        send(new Intent().putExtra("update_action_color", 0x920000FF));
        assertEquals(0x920000FF, handleColor(handle));
        assertEquals(0x920000FF, store.getActionColor());
        send(new Intent().putExtra("update_action_percent", 100));
        // The asserted sizes fit length = 60 + 0.9 × percent dp: 10 percent gives 69 and 100
        // percent gives 150. The right handle keeps its 20 dp thickness.
        assertEquals(150, handle.getLayoutParams().height);
        assertEquals(20, handle.getLayoutParams().width);
        assertEquals(100, store.getActionSizePercent());

        // Another side replaces the handle's shape and forgets the old position.
        store.setActionYLocation(30);
        // This changes the side on the running service, not through a new start.
        send(new Intent().putExtra("is_show_action", true).putExtra("show_action_type", 0));
        // The same handle view object stays first, so the service reshapes it instead of adding a
        // new window.
        assertEquals(Arrays.asList(handle, windows().get(1)), windows());
        // At the bottom the 150 dp length becomes the width, and the colour carries over.
        assertEquals(150, handle.getLayoutParams().width);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((WindowManager.LayoutParams) handle.getLayoutParams()).gravity);
        assertEquals(0x920000FF, handleColor(handle));
        assertEquals(0, store.getActionYLocation());

        send(new Intent().putExtra("is_touch_open", true));
        assertTrue(store.isActionTouchOpen());
        send(new Intent().putExtra("is_vibrator", false));
        assertFalse(store.isActionVibrator());
        // Both commands also update the running service's fields, not only the store.
        assertTrue(service.touchOpen);
        assertFalse(service.vibratorEnabled);

        // While the appearance screen is open the handle follows the finger along its edge, stays
        // on the screen and keeps its place; the panel does not open.
        send(new Intent().putExtra("is_action_settings", true));
        long now = SystemClock.uptimeMillis();
        // The bottom handle moves only along x: the finger goes from x 20 to x 120, giving an
        // offset of +100, and the change in y is ignored.
        touch(handle, MotionEvent.ACTION_DOWN, 20, 10, now);
        touch(handle, MotionEvent.ACTION_MOVE, 120, 0, now + 10);
        assertEquals(100, ((WindowManager.LayoutParams) handle.getLayoutParams()).x);
        touch(handle, MotionEvent.ACTION_UP, 120, 0, now + 20);
        // The position is stored only when the finger lifts.
        assertEquals(100, store.getActionXLocation());
        touch(handle, MotionEvent.ACTION_DOWN, 20, 10, now + 30);
        // A move to x −900 would push the handle far past the left edge, so it is clamped and the
        // stored x is −180.
        touch(handle, MotionEvent.ACTION_MOVE, -900, 10, now + 40);
        touch(handle, MotionEvent.ACTION_UP, -900, 10, now + 50);
        assertEquals(-180, store.getActionXLocation());
        idle();
        assertEquals(View.GONE, windows().get(1).getVisibility());
        // Ends drag mode so that later touches open the panel again.
        send(new Intent().putExtra("is_action_settings", false));

        // The chosen shortcuts fill the panel's slots; CustomActionActivity stores them.
        send(new Intent().putStringArrayListExtra("update_action_apps",
                new ArrayList<String>(Arrays.asList(app.getPackageName()))));
        ControlView panel = (ControlView) windows().get(1);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.action_custom_0).getVisibility());
        // Slots without a package are hidden.
        assertEquals(View.GONE, panel.findViewById(R.id.action_custom_1).getVisibility());
    }

    @Test
    public void swipeOrTouchOnTheHandleOpensThePanel() throws InterruptedException {
        // The left handle is used, so swipes toward the right open the panel.
        ControlCenterService service = startHandle(1);
        View handle = windows().get(0);
        ControlView panel = (ControlView) windows().get(1);
        // The left handle opens to the right; a swipe the other way does nothing.
        fling(handle, -200, 0);
        assertEquals(View.GONE, panel.getVisibility());
        fling(handle, 200, 0);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // While the panel is open the handle hides.
        assertEquals(View.GONE, handle.getVisibility());

        // Sent by a shortcut: the panel slides out and the handle comes back.
        send(new Intent().putExtra("is_show_control", false));
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, handle.getVisibility());

        // The bottom handle opens upwards.
        send(new Intent().putExtra("is_show_action", true).putExtra("show_action_type", 0));
        // A downward swipe on the bottom handle does nothing; an upward one opens the panel.
        fling(handle, 0, 200);
        assertEquals(View.GONE, panel.getVisibility());
        fling(handle, 0, -200);
        assertEquals(View.VISIBLE, panel.getVisibility());
        send(new Intent().putExtra("is_show_control", false));

        // In touch-to-open mode a touch opens it, and a swipe is not needed.
        send(new Intent().putExtra("is_touch_open", true));
        // Only a down event is sent, with no move and no lift, to show that touch-open does not
        // wait for a gesture.
        touch(handle, MotionEvent.ACTION_DOWN, 10, 10, SystemClock.uptimeMillis());
        idle();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Each touch on the handle is felt.
        for (int i = 0; i < 200 && shadowOf(service.vibrator).getMilliseconds() != 38; i++) {
            Thread.sleep(10);
        }
        assertEquals(38, shadowOf(service.vibrator).getMilliseconds());
    }

    @Test
    public void turningTheHandleOffRemovesItAndTellsTheSettingsPage() {
        startHandle(2);
        // Turning the handle off on the running service removes its window, cancels its
        // notification and clears the on flag.
        send(new Intent().putExtra("is_show_action", false));
        // Only the panel's window remains.
        assertEquals(Arrays.asList(windows().get(0)), windows());
        assertTrue(windows().get(0) instanceof ControlView);
        assertEquals(0, notifications());
        assertFalse(store.isPreferenceStatus());
        // The last broadcast the app sent is the stop notice.
        Intent stop = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("action_stop_service", stop.getAction());
        assertTrue(stop.getBooleanExtra("action_stop_service", false));
        // The broadcast is limited to this app's own package.
        assertEquals(app.getPackageName(), stop.getPackage());

        // Restarted by the system (no intent), the service shows the handle only if it was on.
        restart();
        assertEquals(1, windows().size());
        // Turning the handle back on adds its window and notification again.
        send(new Intent().putExtra("is_show_action", true).putExtra("show_action_type", 0));
        assertEquals(2, windows().size());
        assertEquals(1, notifications());
        // After destroy the controller holds a service with no window manager, so restart builds a
        // new one that reads the stored side and on flag.
        controller.destroy();
        restart();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                ((WindowManager.LayoutParams) windows().get(0).getLayoutParams()).gravity);
    }

    private void restart() {
        // A null windowManager marks a destroyed service; a live one is reused so that its windows
        // stay in place.
        if (controller.get().windowManager == null) {
            controller = Robolectric.buildService(ControlCenterService.class).create();
        }
        // The null intent is what the system passes when it restarts a sticky service.
        controller.get().onStartCommand(null, 0, ++startId);
        idle();
    }

    @Test
    public void bootStartsTheServiceOnlyWhenTheHandleWasOn() {
        // Left side stored with the handle off: the boot broadcast must start nothing.
        store.setActionType(1);
        store.setPreferenceStatus(false);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        // getNextStartedService takes the next queued start, or returns null when none is queued.
        assertNull(shadowOf(app).getNextStartedService());

        store.setPreferenceStatus(true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        // With the flag on, the receiver starts the service with the stored side.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(ControlCenterService.class.getName(), start.getComponent().getClassName());
        assertTrue(start.getBooleanExtra("is_show_action", false));
        assertEquals(1, start.getIntExtra("show_action_type", -1));
    }
}
