/*
 * Converts between dp, sp and pixels using display metrics from either the system Resources or a
 * given Context, whose overloads return 0 when the context or its resources are null.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Resources;

public abstract class VPixelUtils{

    public static int dp2Px(float dpValue) {
        float scaleFactor = Resources.getSystem().getDisplayMetrics().density;
        float n = dpValue * scaleFactor;
        // Products within 0.2 px of zero become 0 and others round to nearest: 0.1 dp at density
        // 1.5 gives 0.15 and so 0, while 0.4 dp gives 0.6 and so 1.
        if (Math.abs(n) <= 0.2f) {
            return 0;
        }
        return Math.round(n);
    }

    public static int dp2Px(Context context, float dp_value) {
        if (context == null || context.getResources() == null) {
            return 0;
        }
        float n = dp_value * context.getResources().getDisplayMetrics().density;
        if (Math.abs(n) <= 0.2f) {
            return 0;
        }
        return Math.round(n);
    }

    public static int sp2px(Context context, float sp) {
        if (context == null || context.getResources() == null) {
            return 0;
        }
        float n = sp * context.getResources().getDisplayMetrics().scaledDensity;
        if (Math.abs(n) <= 0.2f) {
            return 0;
        }
        return Math.round(n);
    }

    public static int px2dp(float pxValue) {
        if (Math.abs(pxValue) <= 0) {
            return 0;
        }
        float scaleFactor = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to nearest: 101 px at density 3.0
        // is 33.67, plus 0.5 is 34.17, cast to 34.
        return (int) (pxValue / scaleFactor + 0.5f);
    }

    public static int px2dp(Context context, float pxValue) {
        if (context == null || context.getResources() == null) {
            return 0;
        }
        if (Math.abs(pxValue) <= 0) {
            return 0;
        }
        float scaleFactor = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scaleFactor + 0.5f);
    }

    public static float px2sp(Context context, float px) {
        if (context == null || context.getResources() == null) {
            return 0;
        }
        // Unlike the other conversions the result stays an unrounded float, so 30 px at scaled
        // density 2.0 returns 15.0.
        float n = px / context.getResources().getDisplayMetrics().scaledDensity;
        if (Math.abs(px) <= 0) {
            return 0;
        }
        return n;
    }

}
