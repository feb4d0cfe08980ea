/*
 * Checks turning the torch on and off on camera "0", both through the static FlashManager and
 * directly through Camera2FlashController. TorchStateListener forwards torch-unavailable events to
 * the controller, which turns itself off and broadcasts a state change only for its own camera.
 * With no camera present, the controller shows a toast and opens the app's settings screen. Each
 * test adds camera "0" to the shadow CameraManager before it runs.
 */
package com.cyrenex.controlcenter.task.flashlight;

import android.app.Application;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FlashlightTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private CameraManager cameras;

    @Before
    public void addBackCamera() {
        cameras = (CameraManager) app.getSystemService(Application.CAMERA_SERVICE);
        // Camera "0" is the one whose torch mode the tests check.
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
    }

    @Test
    public void torchFollowsTheRequestsOnTheFirstCamera() {
        // setTorch returns true when the request went through; the shadow's torch mode and
        // isTorchOn must both follow it.
        assertTrue(FlashManager.setTorch(true));
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        assertTrue(FlashManager.isTorchOn());

        assertTrue(FlashManager.setTorch(false));
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertFalse(FlashManager.isTorchOn());
    }

    @Test
    public void torchTakenByAnotherAppOnTheFirstCameraIsTurnedOffAndAnnounced() {
        Camera2FlashController controller = new Camera2FlashController(app);
        TorchStateListener listener = new TorchStateListener(controller);
        controller.setTorch(true);

        // An event for another camera id changes nothing and sends no broadcast.
        listener.onTorchModeUnavailable("1");
        assertTrue(controller.isTorchOn());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());

        // The torch's own camera became unavailable: the torch is turned off and exactly one
        // broadcast goes out, limited to this app's package.
        listener.onTorchModeUnavailable("0");
        assertFalse(controller.isTorchOn());
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals("flash_state_changed_action", sent.get(0).getAction());
        assertEquals(app.getPackageName(), sent.get(0).getPackage());
    }

    @Test
    public void withoutACameraTheUserIsToldAndSentToTheAppsPermissions() {
        shadowOf(cameras).removeCamera("0");
        Camera2FlashController controller = new Camera2FlashController(app);

        // setTorch still returns true; the toast and the settings screen only appear after the
        // main looper is idled.
        assertTrue(controller.setTorch(true));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("The flashlight needs the camera permission", ShadowToast.getTextOfLatestToast());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        // The settings screen is aimed at this app through a "package:" URI.
        assertEquals("package:" + app.getPackageName(), started.getDataString());
    }
}
