/*
 * Null-tolerant readers of Settings.Global values: a null context skips the content resolver and
 * yields the caller's default, as does a missing setting.
 */
package com.vivo.systemlighteffect.utils;

import android.content.Context;
import android.provider.Settings;

public abstract class SettingsUtils {
    public static float getFloat(Context context, String key, float defaultValue) {
        if (context != null) {
            return Settings.Global.getFloat(context.getContentResolver(), key, defaultValue);
        }
        return defaultValue;
    }

    public static int getInt(Context context, String key, int defaultValue) {
        if (context != null) {
            return Settings.Global.getInt(context.getContentResolver(), key, defaultValue);
        }
        return defaultValue;
    }
}
