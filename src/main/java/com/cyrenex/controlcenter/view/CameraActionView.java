/*
 * Camera shortcut view wired like the calculator one: a CameraAnimationListener on the fade-in
 * animation and a FadeOutClickListener for clicks. openCamera launches the stored camera app
 * through launchApp with a CameraSettingsRunnable. When no app is stored, it starts the system
 * camera by intent action instead.
 */
package com.cyrenex.controlcenter.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.cyrenex.controlcenter.core.SettingsStore;

public class CameraActionView extends ImageViewClickAnimation
{
    public CameraActionView(Context context)
    {
        super(context);
        setupClickListener();
    }

    public CameraActionView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.setupClickListener();
    }

    public CameraActionView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.setupClickListener();
    }

    private void setupClickListener()
    {
        this.fadeInAnimation.setAnimationListener(new CameraAnimationListener(this));
        setOnClickListener(new FadeOutClickListener(this));
    }

    // Opens the chosen camera app, or the system camera if none is set
    static void openCamera(CameraActionView view)
    {
        String cameraApp = SettingsStore.getInstance().getCameraApplication();
        if (TextUtils.isEmpty(cameraApp))
        {
            try
            {
                // A Samsung device on M or later gets IMAGE_CAPTURE and any other device gets
                // STILL_IMAGE_CAMERA, so a Samsung on API 22 still gets STILL_IMAGE_CAMERA.
                String action = Build.BRAND.toLowerCase().contains("samsung") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        ? "android.media.action.IMAGE_CAPTURE" : "android.media.action.STILL_IMAGE_CAMERA";
                Intent intent = new Intent();
                intent.setAction(action);
                // NEW_TASK lets the activity start from a non-activity context, and CLEAR_TASK
                // clears its target task first.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                view.context.startActivity(intent);
            }
            catch (Exception error)
            {
                // If no activity handles the action, the error is printed and nothing opens.
                error.printStackTrace();
            }
        }
        else
        {
            launchApp(view.context, cameraApp, new CameraSettingsRunnable(view));
        }
    }
}
