package com.cyrenex.controlcenter.presets;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.b.a.g;
import android.support.v4.app.Fragment;

import com.cyrenex.controlcenter.core.SystemPropertyReader;
import com.cyrenex.controlcenter.inland.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Detects the phone's ROM from its system properties, opens the ROM's own settings screens that
 * keep the app running and gives the texts of the guide tips shown over them.
 * <p>
 * ROM types are family * 100 + version step: 116, 120, 130, 131 EMUI 1.6 to 3.1, 400 EMUI 4 and
 * later; 200 to 204 MIUI V4 and earlier, V5, V6, V7, V8 and later; 330, 340, 350 Flyme 3 and
 * earlier, 4, 5 and later; 501, 502 FuntouchOS 2 and earlier, 3 and later; 600 ColorOS; 0 any
 * other ROM.
 */
public final class GuideTipManager {
    /**
     * Tip style under which the tips show as a dialog over the settings screen.
     */
    private static final int TIP_STYLE_DIALOG = 4;
    private static final int TIP_STYLE_ACTIVITY = 1;
    private static final Pattern VERSION = Pattern.compile("\\d+(\\.\\d+)?");

    private GuideTipManager() {
    }

    public static int getRomType() {
        // The properties are tried in this order and the first one present decides. Nothing is
        // cached, so each call reads them again.
        String emui = SystemPropertyReader.getProperty("ro.build.version.emui", "");
        if (!emui.isEmpty()) {
            float version = version(emui);
            // "EmotionUI_3.1" reads as 3.1 and gives 131. Anything under 2, including no number,
            // gives 116.
            return version >= 4 ? 400 : version >= 3.1f ? 131 : version >= 3 ? 130 : version >= 2 ? 120 : 116;
        }
        String miui = SystemPropertyReader.getProperty("ro.miui.ui.version.name", "");
        if (!miui.isEmpty()) {
            // The version is clamped to V4..V8: "V6" gives 202, "V10" gives 204, and "V3" or no
            // number gives 200.
            return 200 + Math.max(0, Math.min((int) version(miui), 8) - 4);
        }
        // Lowercased so that "Flyme" matches. An absent property is "" and contains nothing.
        String display = SystemPropertyReader.getProperty("ro.build.display.id", "").toLowerCase();
        if (display.contains("flyme")) {
            return 300 + 10 * Math.max(3, Math.min((int) version(display.substring(display.indexOf("flyme"))), 5));
        }
        String funtouch = SystemPropertyReader.getProperty("ro.vivo.os.version", "");
        if (!funtouch.isEmpty()) {
            return version(funtouch) >= 3 ? 502 : 501;
        }
        // ColorOS is detected by the property being present; its value is not read.
        if (!SystemPropertyReader.getProperty("ro.build.version.opporom", "").isEmpty()) {
            return 600;
        }
        return 0;
    }

    /**
     * The ROM type, as the tip windows read it.
     */
    public static int getSystemType() {
        return getRomType();
    }

    /**
     * Whether the ROM has keep-running settings that the app can guide to.
     */
    public static boolean isSupported() {
        return getRomType() != 0;
    }

    /**
     * FuntouchOS shows its settings as a panel, so its tips float over it as a dialog.
     */
    public static int getTipStyle() {
        // The family is type / 100, so 501 and 502 both give family 5.
        return getRomType() / 100 == 5 ? TIP_STYLE_DIALOG : TIP_STYLE_ACTIVITY;
    }

    /**
     * The text of tip 4 (whitelist), 5 (auto-start), 6 (battery) or 9 (draw over other apps).
     */
    public static CharSequence getTipMessage(Context context, int type) {
        int res;
        switch (type) {
            case 4:
                res = R.string.guide_tip_whitelist;
                break;
            case 5:
                res = R.string.guide_tip_auto_start;
                break;
            case 6:
                res = R.string.guide_tip_battery;
                break;
            case 9:
                res = R.string.guide_tip_overlay;
                break;
            default:
                // Other tip numbers have no text and give null.
                return null;
        }
        // Each tip string takes the app name as its format argument.
        return context.getString(res, context.getString(R.string.app_name));
    }

    /**
     * Opens the ROM's whitelist (protected apps) screen, under tip 4.
     */
    public static void openWhitelistSettings(Context context) {
        int family = getRomType() / 100;
        Intent intent = null;
        if (family == 1) {
            intent = component("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
        } else if (family == 3) {
            intent = flymeAppSecurity(context);
        } else if (family == 5) {
            intent = component("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity");
        }
        // Families 2, 4, 6 and 0 reach only the app details screen here. It is also the fallback
        // when the ROM screen fails to start.
        open(null, context, 0, intent, appDetails(context));
    }

    /**
     * Opens the ROM's auto-start screen, under tip 5; from a fragment its result comes back under
     * the request code.
     */
    public static boolean openAutoStartSettings(Fragment fragment, Context context, int requestCode) {
        int family = getRomType() / 100;
        Intent intent = null;
        if (family == 1) {
            intent = component("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.bootstart.BootStartActivity");
        } else if (family == 4) {
            // Family 4 gets the screen that family 1 uses for its whitelist.
            intent = component("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
        } else if (family == 2) {
            intent = component("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
        } else if (family == 3) {
            intent = flymeAppSecurity(context);
        } else if (family == 5) {
            intent = component("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager");
        } else if (family == 6) {
            intent = component("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity");
        }
        return open(fragment, context, requestCode, intent, appDetails(context));
    }

    /**
     * Opens the ROM's battery (background power) screen, under tip 6.
     */
    public static void openBatterySettings(Context context) {
        int family = getRomType() / 100;
        Intent intent = null;
        if (family == 5) {
            intent = component("com.vivo.abe", "com.vivo.applicationbehaviorengine.ui.ExcessivePowerManagerActivity");
        } else if (family == 6) {
            intent = component("com.coloros.oppoguardelf", "com.coloros.powermanager.fuelgaue.PowerUsageModelActivity");
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        }
        open(null, context, 0, intent, appDetails(context));
    }

    /**
     * Opens the screen that lets the app draw over other apps; its result comes back to the
     * fragment under the request code, and tip 9 may follow when this returns true.
     */
    public static boolean openOverlaySettings(Fragment fragment, Context context, int requestCode) {
        Intent intent = null;
        // MIUI gets its own permission editor on every Android version.
        if (getRomType() / 100 == 2) {
            intent = miuiPermissions(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
        }
        return open(fragment, context, requestCode, intent, appDetails(context));
    }

    /**
     * Opens the screen where the app's permissions are granted.
     */
    public static boolean openPermissionSettings(Fragment fragment, Context context, int requestCode) {
        int family = getRomType() / 100;
        // Other families go straight to the app details screen.
        Intent intent = family == 2 ? miuiPermissions(context) : family == 3 ? flymeAppSecurity(context) : null;
        return open(fragment, context, requestCode, intent, appDetails(context));
    }

    /**
     * Starts the first of the intents that a screen answers; null ones are skipped.
     */
    private static boolean open(Fragment fragment, Context context, int requestCode, Intent... intents) {
        // Intents are tried in argument order: the ROM screen first, the app details screen last.
        for (Intent intent : intents) {
            if (intent == null) {
                continue;
            }
            try {
                if (fragment != null) {
                    // The result reaches the fragment's onActivityResult under requestCode.
                    // Without a fragment, requestCode is not used.
                    fragment.startActivityForResult(intent, requestCode);
                } else {
                    g.startActivity(context, intent, 0);
                }
                // True once a start does not throw. False when every intent is null or fails.
                return true;
            } catch (Exception e) {
                // Not on this phone (or not exported): try the next screen.
            }
        }
        return false;
    }

    private static Intent component(String packageName, String className) {
        return new Intent().setComponent(new ComponentName(packageName, className));
    }

    private static Intent appDetails(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
    }

    private static Intent miuiPermissions(Context context) {
        return new Intent("miui.intent.action.APP_PERM_EDITOR").putExtra("extra_pkgname", context.getPackageName());
    }

    private static Intent flymeAppSecurity(Context context) {
        return new Intent("com.meizu.safe.security.SHOW_APPSEC").putExtra("packageName", context.getPackageName());
    }

    /**
     * The first number in a version text ("EmotionUI_3.1", "V6", "Flyme OS 4.5.4.2U"), 0 if none.
     */
    private static float version(String text) {
        Matcher matcher = VERSION.matcher(text);
        // No digits give 0, which each family maps to its lowest type.
        return matcher.find() ? Float.parseFloat(matcher.group()) : 0;
    }
}
