/*
 * Masks the current configuration's uiMode to its night bits and reports whether they equal
 * UI_MODE_NIGHT_YES.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Configuration;

public class VNightModeUtils {
    public static boolean isNightMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }
}
