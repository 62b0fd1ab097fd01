package com.vivo.fastrenderengine.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.Window;

import com.torviria.core.utils.VViewUtils;

/**
 * Window HDR for a view's host Activity.
 */
public final class HdrUtils {
    private HdrUtils() {
    }

    /**
     * Enabled, the window takes colorMode and asks for headroom; disabled, it goes back to the
     * default colour mode. A view outside an Activity is left alone.
     */
    public static void enableHdr(View view, boolean enable, int colorMode, float headroom) {
        Activity activity = VViewUtils.getActivityFromContext(view.getContext());
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (enable) {
            window.setColorMode(colorMode);
            window.setDesiredHdrHeadroom(headroom);
        } else {
            window.setColorMode(ActivityInfo.COLOR_MODE_DEFAULT);
        }
    }
}
