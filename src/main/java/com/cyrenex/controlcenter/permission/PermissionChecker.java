package com.cyrenex.controlcenter.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.b.a.g;
import android.support.v4.content.ContextCompat;

/**
 * Checks of runtime permissions.
 */
public final class PermissionChecker {
    /**
     * No instances; every check is static.
     */
    private PermissionChecker() {
    }

    /**
     * Whether every one of the permissions is held.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        // An empty array has nothing to miss, so it gives true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Gives the same answer as hasPermissions.
     */
    public static boolean hasAll(Context context, String[] permissions) {
        return hasPermissions(context, permissions);
    }

    /**
     * Whether a permission request's results are all grants; an empty result (a cancelled request)
     * is not.
     */
    public static boolean allGranted(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The name of the process the caller runs in; empty when it cannot be found.
     */
    public static String getProcessName(Context context) {
        String name = g.getProcessName(context);
        // Null becomes "", so callers need no null check.
        return name == null ? "" : name;
    }
}
