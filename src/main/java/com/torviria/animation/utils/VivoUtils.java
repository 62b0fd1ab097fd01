package com.torviria.animation.utils;

import android.os.SystemProperties;

/**
 * System property access for the animation package.
 */
public abstract class VivoUtils {

    /**
     * The property's value, or def when it is unset or cannot be read.
     */
    public static String getPropertyString(String key, String def) {
        try {
            return SystemProperties.get(key, def);
        } catch (Throwable e) {
            return def;
        }
    }
}
