/*
 * Layout-direction checks and a fixed dimension scale.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

public abstract class VDisplayUtils {
    /**
     * 是否是从右到左布局即rtl模式
     * @return true:rtl模式，false:非rtl模式
     */
    public static boolean isRtl(Context context) {
        if (context == null) {
            return false;
        }
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Uses the default Locale instead of a Context's configuration, so it needs no Context.
     */
    public static boolean isRtl() {
        int localeDirection = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
        return localeDirection == View.LAYOUT_DIRECTION_RTL;
    }
    /**
     * Multiplies by a fixed 1.1 regardless of the Context, then floors. For example, 15 becomes
     * 16.5 and then 16, and -15 becomes -17 because floor rounds down.
     */
    public static int changeDimensByDensity(Context context, int value) {
        float scale = 1.1f;
        int finalDim = (int) Math.floor(value * scale);
        return finalDim;
    }

}
