/*
 * Static entry point to the flashlight. It chooses one FlashControl once, when the class is first
 * initialised, and forwards every call to it. On API M and later it prefers Camera2FlashController
 * if that controller reports itself available, and otherwise uses LegacyFlashController. Both need
 * ControlCenterApplication.getInstance() to return a context by the time this class loads.
 */
package com.cyrenex.controlcenter.task.flashlight;

import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.cyrenex.controlcenter.ControlCenterApplication;

public final class FlashManager {
    private static FlashControl instance = null;

    /**
     * Filled from the system feature list during static initialisation.
     */
    private static volatile boolean supported = false;

    static {
        supported = checkFlashSupport();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Camera2FlashController newControl = new Camera2FlashController(ControlCenterApplication.getInstance());
            if (newControl.isAvailable()) {
                instance = newControl;
            }
        }
        if (instance == null) {
            instance = new LegacyFlashController(ControlCenterApplication.getInstance());
        }
    }

    public static boolean isTorchOn() {
        return instance.isTorchOn();
    }

    public static boolean setTorch(boolean enable) {
        return instance.setTorch(enable);
    }

    /**
     * Scans the system feature list for FEATURE_CAMERA_FLASH. If the lookup throws, the result is
     * false, the same as when the feature is absent.
     */
    private static boolean checkFlashSupport() {
        PackageManager pm = ControlCenterApplication.getInstance().getPackageManager();
        try {
            for (FeatureInfo feature : pm.getSystemAvailableFeatures()) {
                if (PackageManager.FEATURE_CAMERA_FLASH.equals(feature.name)) {
                    return true;
                }
            }

        } catch (Exception e) {
        }

        return false;
    }
}
