package com.torviria.core.utils;

import android.content.Context;
import android.view.WindowManager;

public class VBlurUtils {
    /**
     * True when the window manager draws blur behind windows (cross-window blur is on).
     */
    public static boolean isSystemSupportBlur(Context context) {
        WindowManager wm = context.getSystemService(WindowManager.class);
        return wm != null && wm.isCrossWindowBlurEnabled();
    }

    /**
     * A translucent colour only shows a blur when the system blurs what lies behind it.
     */
    public static boolean isSupportTransparentColor(Context context) {
        return isSystemSupportBlur(context);
    }
}
