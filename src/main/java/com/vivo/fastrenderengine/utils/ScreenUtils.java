package com.vivo.fastrenderengine.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.WindowManager;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VPixelUtils;

/**
 * Screen sizes and device kinds for the engine, handed on to the torviria core utils where they
 * already hold the work.
 */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static int dp2px(Context context, float dp) {
        return VPixelUtils.dp2Px(context, dp);
    }

    public static boolean isPadDevice() {
        return VDeviceUtils.isPad();
    }

    /**
     * The whole screen's size in pixels, from the window manager's maximum window bounds.
     */
    public static Point getRealScreenPoint(Context context) {
        WindowManager windowManager = context.getSystemService(WindowManager.class);
        Rect bounds = windowManager.getMaximumWindowMetrics().getBounds();
        return new Point(bounds.width(), bounds.height());
    }

    /**
     * The device level the colour plate sizes its balls by (0..6): 0 on a low-effect device,
     * 3 for a pad in portrait and 4 in landscape, 2 for a wide screen that is no pad (an unfolded
     * foldable), 1 for a phone.
     */
    public static int getScreenState(Context context) {
        if (DeviceUtils.getInstance().isLowEffect()) {
            return 0;
        }
        Configuration configuration = context.getResources().getConfiguration();
        if (isPadDevice()) {
            return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ? 4 : 3;
        }
        return configuration.smallestScreenWidthDp >= 600 ? 2 : 1;
    }
}
