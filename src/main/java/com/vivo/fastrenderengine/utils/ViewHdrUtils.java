package com.vivo.fastrenderengine.utils;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

/**
 * HDR for paints and shaders. The vendor's setHdrInfo(boolean, float) is reached by reflection;
 * where it is absent nothing changes. isSupportHdr answers from the last checkIsSupportHDR.
 */
public final class ViewHdrUtils {
    private static final String TAG = "ViewHdrUtils";
    private static volatile boolean sSupportHdr = false;

    private ViewHdrUtils() {
    }

    /**
     * target is a Paint or a Shader.
     */
    public static void setHdrInfo(Object target, boolean enable, float ratio) {
        if (target == null) {
            return;
        }
        ReflectUtils.invokeMethod(target, "setHdrInfo", new Class[]{boolean.class, float.class}, new Object[]{enable, ratio});
    }

    public static boolean isSupportHdr() {
        return sSupportHdr;
    }

    /**
     * Reads whether the default display is HDR and keeps the answer for isSupportHdr.
     */
    public static boolean checkIsSupportHDR(Context context) {
        boolean support = false;
        try {
            DisplayManager displayManager = context.getSystemService(DisplayManager.class);
            Display display = displayManager == null ? null : displayManager.getDisplay(Display.DEFAULT_DISPLAY);
            support = display != null && display.isHdr();
        } catch (Exception e) {
            LogUtils.e(TAG, "checkIsSupportHDR error: " + e);
        }
        sSupportHdr = support;
        return support;
    }
}
