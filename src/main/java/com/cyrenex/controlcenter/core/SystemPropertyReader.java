package com.cyrenex.controlcenter.core;

import android.text.TextUtils;


import java.lang.reflect.Method;

/**
 * Reads system properties through reflection on android.os.SystemProperties.
 */
public final class SystemPropertyReader {
    private static Class systemPropertiesClass = null;
    private static Method getMethod = null;

    /**
     * Get property of key
     *
     * @param key the property key
     * @param def default value
     * @return property value
     */
    public static String getProperty(String key, String def) {
        // Class and method are looked up once and cached in static fields; the lookup is not
        // synchronised.
        String value = def;

        try {
            if (systemPropertiesClass == null) {
                systemPropertiesClass = Class.forName("android.os.SystemProperties");
                getMethod = systemPropertiesClass.getDeclaredMethod("get", new Class[]{String.class});
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // If the lookup failed, getMethod is null and the resulting exception returns def.
            value = (String) getMethod.invoke(systemPropertiesClass, key);
            if (TextUtils.isEmpty(value)) {
                value = def;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            value = def;
        }

        // Both null and empty property values map to def.
        return (TextUtils.isEmpty(value) ? def : value);
    }
}
