/*
 * Reads an integer from Settings.Secure for a caller-supplied key, returning the given default
 * when the setting is missing.
 */
package com.vivo.widget.hover.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

public abstract class DBUtils {
    public static int getValueFromSettingSecure(Context context, String key, int default_value) {
        ContentResolver resolver = context.getContentResolver();
        int value;

        try {
            value = Settings.Secure.getInt(resolver, key);
        } catch (Settings.SettingNotFoundException e) {
            LogUtils.e("getValueFromSettingSecure settingNotFoundException: "
                    + e.toString());
            value = default_value;
        }

        return value;
    }
}
