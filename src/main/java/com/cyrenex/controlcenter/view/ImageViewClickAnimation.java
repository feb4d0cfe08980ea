/*
 * Draws an image button that scales up while pressed and carries out the action tied to an option
 * string when handleClick is called. Option strings found in getToolShortcuts() are built-in
 * tools: torch toggle, screen capture behind a storage permission request, screen recording, or an
 * animated action for other tools. Any other string is treated as a package name: that app is
 * launched and the control center is hidden. The two fade animations are loaded once in init;
 * fadeOutAnimation keeps the listener set there, while fadeInAnimation's listener is swapped
 * before each use.
 */
package com.cyrenex.controlcenter.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.cyrenex.controlcenter.inland.R;
import com.cyrenex.controlcenter.main.ChooseAppSettings;
import com.cyrenex.controlcenter.main.ControlCenterService;
import com.cyrenex.controlcenter.main.ControlType;
import com.cyrenex.controlcenter.permission.PermissionActivity;
import com.cyrenex.controlcenter.core.SettingsStore;
import com.cyrenex.controlcenter.task.flashlight.FlashManager;
import com.cyrenex.controlcenter.task.screenrecord.DefaultScreenRecordActivity;

import java.util.Arrays;

public class ImageViewClickAnimation extends AppCompatImageView {

    /**
     * Scale applied while a finger is down, read from the animationValue attribute; at the default
     * 1.1 the view grows by 10%.
     */
    private float pressScale = 1.1f;

    /**
     * Set only by init, so it stays null when the single-argument constructor is used.
     */
    protected Context context;
    protected boolean animating = false;
    private GestureDetector gestureDetector;

    protected Animation fadeOutAnimation;
    protected Animation fadeInAnimation;

    public ImageViewClickAnimation(Context context) {
        super(context);
    }

    public ImageViewClickAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ImageViewClickAnimation(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * The flashlight case computes the new torch state once and gives the same value to the toggle
     * task and the fade-in listener, so both act on one state.
     */
    public final void handleClick(String optionString, int windowType) {
        if (Arrays.asList(android.support.b.a.g.getToolShortcuts()).contains(optionString)) {
            if ("com.cyrenex.flashlight".equals(optionString)) {
                // Inverts the current torch state, so a torch that is on is asked to turn off.
                boolean on = FlashManager.isTorchOn() == false;
                new TorchToggleTask().execute(on);
                fadeInAnimation.setAnimationListener(new FlashAnimationEndListener(this, on));
                startAnimation(fadeInAnimation);
            } else if ("com.cyrenex.capture".equals(optionString)) {
                // Passes windowType into the callback so the capture can later start with the
                // window type of the caller.
                PermissionActivity.startPermissionRequest(getContext(), new ScreenShotPermissionCallback(this, windowType),
                        new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, R.string.screen_capture_permission_prompt);
            } else if ("com.cyrenex.record".equals(optionString)) {
                DefaultScreenRecordActivity.start(getContext());
            } else {
                // The tag listener goes on fadeInAnimation, but fadeOutAnimation is what starts
                // here, so it runs only once the fade-in is later played.
                fadeInAnimation.setAnimationListener(new ImageAnimationTagListener(this, optionString));
                startAnimation(fadeOutAnimation);
            }
        } else {
            // The control center is hidden even when the launch fails, because launchApp catches
            // its own errors.
            launchApp(getContext(), optionString, null);
            hideControlCenter(context);
        }
    }

    private void init(Context context, AttributeSet attrs) {
        // Only one attribute is requested, so index 0 in the TypedArray is animationValue; recycle
        // returns the array for reuse.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{ R.attr.animationValue });
        pressScale = a.getFloat(0, 1.1f);
        a.recycle();

        this.context = context;
        gestureDetector = new GestureDetector(context, new SwipeGestureListener(this, (byte) 0));
        fadeOutAnimation = AnimationUtils.loadAnimation(this.context, R.anim.fade_out);
        fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        // Set once here; playFadeOut and handleClick change only fadeInAnimation's listener.
        fadeOutAnimation.setAnimationListener(new ImageAnimationRestarter(this));
    }

    final void playFadeOut() {
        fadeInAnimation.setAnimationListener(new AnimationRestartListener(this));
        startAnimation(fadeOutAnimation);
    }

    /**
     * Clears the fade-in listener before cancelling so that the cancel does not run a pending
     * click action.
     */
    final void cancelAnimations() {
        fadeInAnimation.setAnimationListener(null);
        fadeInAnimation.cancel();
        fadeOutAnimation.cancel();
    }

    protected static void hideControlCenter(Context context) {
        Intent intent = new Intent(context, ControlCenterService.class);
        intent.putExtra("is_show_control", false);
        context.startService(intent);
    }

    protected static void launchApp(Context context, String pkg, Runnable onLaunchError) {
        try {
            Intent launchIntent = context.getApplicationContext().getPackageManager().getLaunchIntentForPackage(pkg);
            // getLaunchIntentForPackage returns null for a package with no launcher activity, and
            // the resulting NullPointerException lands in the catch. NEW_TASK is needed because
            // the context may not be an activity.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntent);
        } catch (Exception e) {
            android.support.b.a.g.showToast(R.string.application_not_found);
            if (onLaunchError != null) {
                onLaunchError.run();
            }
        }
    }

    // Opens the app chosen for a built-in tool, or asks the user to choose one first
    static void launchToolApp(ImageViewClickAnimation view, String pkg) {
        // For each of the three tools, an empty stored choice opens the chooser for that type.
        // Otherwise the stored package is launched, and the launcher object is run only if that
        // launch fails.
        if ("com.cyrenex.calculator".equals(pkg)) {
            String chosenPkg = SettingsStore.getInstance().getCalculatorApplication();
            if (TextUtils.isEmpty(chosenPkg)) {
                ChooseAppSettings.start(view.context, ControlType.CALCULATOR_TYPE);
            } else {
                launchApp(view.context, chosenPkg, new CalculatorSettingsLauncher(view));
            }
        } else if ("com.cyrenex.camera".equals(pkg)) {
            String chosenPkg = SettingsStore.getInstance().getCameraApplication();
            if (TextUtils.isEmpty(chosenPkg)) {
                try {
                    // With no stored camera app, a generic camera intent is used: IMAGE_CAPTURE
                    // for one brand on API 23 or higher, STILL_IMAGE_CAMERA elsewhere.
                    String action = Build.BRAND.toLowerCase().contains("samsung") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            ? "android.media.action.IMAGE_CAPTURE" : "android.media.action.STILL_IMAGE_CAMERA";
                    Intent intent = new Intent();
                    intent.setAction(action);
                    // CLEAR_TASK takes effect only together with NEW_TASK and starts the camera in
                    // a fresh task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    view.context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    android.support.b.a.g.showToast(R.string.application_not_found);
                }
            } else {
                launchApp(view.context, chosenPkg, new CameraSettingsLauncher(view));
            }
        } else if ("com.cyrenex.clock".equals(pkg)) {
            String chosenPkg = SettingsStore.getInstance().getClockApplication();
            if (TextUtils.isEmpty(chosenPkg)) {
                ChooseAppSettings.start(view.context, ControlType.CLOCK_TYPE);
            } else {
                launchApp(view.context, chosenPkg, new ClockSettingsLauncher(view));
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev != null) {
            // The gesture detector sees every event, including moves, before the scale logic runs.
            gestureDetector.onTouchEvent(ev);
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Grows to pressScale over 150 ms on touch down; UP or CANCEL brings it back
                    // to 1, so a drag off the view still resets it.
                    animate().scaleX(pressScale).scaleY(pressScale).setDuration(150);
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    animate().scaleX(1).scaleY(1).setDuration(150);
                    break;
            }
        }
        // Delegating to super keeps normal click handling, so OnClickListener still fires.
        return super.onTouchEvent(ev);
    }
}
