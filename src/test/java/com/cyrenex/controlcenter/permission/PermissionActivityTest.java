/*
 * Checks PermissionActivity.startPermissionRequest with the camera permission and a callback that
 * counts calls in granted. If the permission is already held, the callback runs at once and no
 * activity starts. Otherwise PermissionMainActivity opens and shows a rationale dialog with the
 * given text. Confirming it asks for the permission, and a grant runs the callback and finishes
 * the activity. A refusal opens the app's settings screen, and the permission is checked again
 * when that screen returns. Cancelling the rationale finishes the activity, and later results no
 * longer reach the callback.
 */
package com.cyrenex.controlcenter.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.cyrenex.controlcenter.inland.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * A permission request as the screenshot, recording and flashlight paths start it.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {
    private static final String[] CAMERA = {Manifest.permission.CAMERA};
    /**
     * granted is a per-instance field, and JUnit makes a new instance for each test, so every test
     * starts at 0.
     */
    private final Application application = RuntimeEnvironment.getApplication();
    private int granted;

    private void request() {
        // The string resource given here is the rationale text that rationale() expects.
        PermissionActivity.startPermissionRequest(application, () -> granted++, CAMERA, R.string.whitelist_summary);
    }

    /** Opens the activity the request started and shows its rationale dialog. */
    private PermissionActivity openRequest() {
        request();
        // The request is started from the application, so the intent is queued on the
        // application's shadow.
        Intent intent = shadowOf(application).getNextStartedActivity();
        // The intent names PermissionMainActivity, which the test uses as a PermissionActivity.
        assertEquals(PermissionMainActivity.class.getName(), intent.getComponent().getClassName());
        PermissionActivity activity = Robolectric.buildActivity(PermissionMainActivity.class, intent).setup().get();
        // Idling lets the rationale dialog, posted to the main looper, show before rationale()
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static AlertDialog rationale() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Add the app to the protected apps, so cleaning does not stop it",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    /** Taps a dialog button; the dialog handles the tap on the main looper. */
    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void grantedCallsBackAtOnce() {
        shadowOf(application).grantPermissions(CAMERA);
        request();
        assertEquals(1, granted);
        // Already granted: no activity is started at all.
        assertNull(shadowOf(application).getNextStartedActivity());
    }

    @Test
    public void deniedAsksThenCallsBackOnlyAfterGrant() {
        PermissionActivity activity = openRequest();
        click(rationale(), DialogInterface.BUTTON_POSITIVE);
        // The system prompt is requested only after the positive tap; its request code is needed
        // to deliver the result.
        ShadowActivity.PermissionsRequest prompt = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(CAMERA, prompt.requestedPermissions);
        assertEquals(0, granted);

        // The permission is granted before the result is delivered, matching what a real grant
        // leaves behind.
        shadowOf(application).grantPermissions(CAMERA);
        activity.onRequestPermissionsResult(prompt.requestCode, CAMERA, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, granted);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedPromptFallsBackToAppSettings() {
        PermissionActivity activity = openRequest();
        click(rationale(), DialogInterface.BUTTON_POSITIVE);
        // The second request in this test reuses this code, so the test expects the same code on
        // every request.
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        activity.onRequestPermissionsResult(code, CAMERA, new int[]{PackageManager.PERMISSION_DENIED});
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(0, granted);

        // Back from the settings screen still without the permission: the request ends unanswered.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(0, granted);
        assertTrue(activity.isFinishing());

        // A second request granted in the settings screen calls back.
        activity = openRequest();
        click(rationale(), DialogInterface.BUTTON_POSITIVE);
        activity.onRequestPermissionsResult(code, CAMERA, new int[]{PackageManager.PERMISSION_DENIED});
        settings = shadowOf(activity).getNextStartedActivity();
        // Granted while the settings screen is open, so the check on return passes.
        shadowOf(application).grantPermissions(CAMERA);
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(1, granted);
    }

    @Test
    public void cancelledRationaleDropsTheCallback() {
        PermissionActivity activity = openRequest();
        AlertDialog dialog = rationale();
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        shadowOf(application).grantPermissions(CAMERA);
        // A granted result delivered after the cancel must not reach the dropped callback.
        activity.onRequestPermissionsResult(1911, CAMERA, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(0, granted);
    }
}
