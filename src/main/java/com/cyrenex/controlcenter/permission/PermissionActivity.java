/*
 * Runs a runtime-permission request for callers that are not activities, and reports success
 * through a stored listener. startPermissionRequest calls the listener at once if the permissions
 * are already held. Otherwise it parks the listener in a static map under a random code and
 * launches this activity with the permissions, guide text and code as extras. onCreate reads the
 * extras and posts a PermissionCheckRunnable, which may show a rationale dialog before asking the
 * system. onRequestPermissionsResult and, after the settings screen, onActivityResult decide the
 * outcome. finishGranted and dismissDialogAndFinish are the two exits, and both remove the stored
 * listener, if any.
 */
package com.cyrenex.controlcenter.permission;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;

import com.cyrenex.controlcenter.ControlCenterApplication;

import java.util.Random;

public class PermissionActivity extends AppCompatActivity {
    public static final String REQUEST_CODE = "reques_code";
    public static final String REQUEST_GUIDE_TEXT_RES = "reques_guide_text_res";
    public static final String REQUEST_PERMISSIONS = "request_permissions";
    private static final int REQUEST_PERMISSION_SETTINGS = 8;
    static final int REQUEST_PERMISSION_SYSTEM = 1911;
    /**
     * Listeners waiting for a result, keyed by request code. The map is static so a listener
     * outlives the hop from the caller to the new activity instance, which receives only the code.
     */
    private static SparseArray<OnGrantedListener> pendingCallbacks;
    String[] permissions;
    int guideTextRes;
    /**
     * True while the rationale dialog is still to be shown. It is cleared just before the dialog
     * appears, so each activity instance shows it at most once.
     */
    boolean showRationale;
    private int requestCode;
    private Handler handler = new Handler();

    static {
        PermissionActivity.class.getSimpleName();
        pendingCallbacks = new SparseArray<>();
    }

    /**
     * The listener may be null. When the permissions are already held, the listener runs
     * synchronously on the caller's thread and no activity starts.
     */
    public static void startPermissionRequest(Context context, OnGrantedListener listener, String[] permissions, int guideTextRes) {
        boolean granted = false;
        if (PermissionChecker.hasPermissions(context, permissions)) {
            if (listener != null) {
                listener.onGranted();
            }
            granted = true;
        }
        if (!granted) {
            try {
                // The code falls in 0..999 and only travels as an intent extra and back into
                // pendingCallbacks lookups.
                int requestCode = new Random().nextInt(1000);
                pendingCallbacks.put(requestCode, listener);
                // A process name containing ":service" launches PermissionActivity. Any other
                // process launches PermissionMainActivity, which adds nothing but its own class.
                boolean isService = PermissionChecker.getProcessName(ControlCenterApplication.getInstance()).contains(":service");
                Intent intent = new Intent(context, isService ? PermissionActivity.class : PermissionMainActivity.class);
                intent.putExtra(REQUEST_PERMISSIONS, permissions);
                intent.putExtra(REQUEST_GUIDE_TEXT_RES, guideTextRes);
                intent.putExtra(REQUEST_CODE, requestCode);
                // NEW_TASK is required when the context is not an Activity, as with the
                // application or a service.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Success exit: calls the caller's listener, removes it from the map, then closes the
     * activity.
     */
    public final void finishGranted() {
        OnGrantedListener listener = pendingCallbacks.get(requestCode);
        if (listener != null) {
            listener.onGranted();
            pendingCallbacks.remove(requestCode);
        }
        finish();
    }

    /**
     * Failure exit: drops the listener without calling it, dismisses the rationale dialog when one
     * is given, then closes.
     */
    final void dismissDialogAndFinish(Dialog dialog) {
        OnGrantedListener listener = pendingCallbacks.get(requestCode);
        if (listener != null) {
            pendingCallbacks.remove(requestCode);
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from the app-details settings screen, the permissions are checked afresh,
        // because the user may have granted them there whatever the result code says.
        if (requestCode == REQUEST_PERMISSION_SETTINGS) {
            if (PermissionChecker.hasPermissions(this, permissions)) {
                finishGranted();
                return;
            }
            dismissDialogAndFinish(null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        boolean hasGuideText = false;
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing extra means the activity was not started through startPermissionRequest, so it
        // finishes.
        if (intent == null || !intent.hasExtra(REQUEST_PERMISSIONS) || !intent.hasExtra(REQUEST_CODE) || !intent.hasExtra(REQUEST_GUIDE_TEXT_RES)) {
            finish();
        } else {
            this.permissions = intent.getStringArrayExtra(REQUEST_PERMISSIONS);
            this.requestCode = intent.getIntExtra(REQUEST_CODE, 0);
            // -1 marks an absent guide text; only a positive resource id enables the rationale
            // dialog.
            this.guideTextRes = intent.getIntExtra(REQUEST_GUIDE_TEXT_RES, -1);
            if (this.guideTextRes > 0) {
                hasGuideText = true;
            }
            this.showRationale = hasGuideText;
        }
        // Posting defers the first check until onCreate has returned, on the main thread.
        this.handler.post(new PermissionCheckRunnable(this));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PERMISSION_SYSTEM:
                // If some permission was denied and is still missing, the user is sent to this
                // app's details page in Settings, and the result comes back through
                // onActivityResult. The last branch covers results that were not all granted while
                // every permission is nonetheless held.
                if (PermissionChecker.allGranted(grantResults)) {
                    finishGranted();
                    return;
                } else if (!PermissionChecker.hasPermissions(this, this.permissions)) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, REQUEST_PERMISSION_SETTINGS);
                    return;
                } else {
                    dismissDialogAndFinish(null);
                    return;
                }
            default:
                return;
        }
    }
}
