/*
 * Static helpers for the switch widgets: a global theme check, a night-mode call made by
 * reflection, a touch-exploration check, and logging that only runs in debug mode.
 */
package com.torviria.widget.components.switches;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;

import java.lang.reflect.Method;

public abstract class MoveBoolButtonUtil {

    public static boolean getGlobalThemeStatus(Context context) {
        return VGlobalThemeUtils.isApplyGlobalTheme(context);
    }


    public static void setNightMode(final String clsName, Object in, int nightMode) {
        // Finds a public setNightMode(int) on the named class, inherited ones included, and calls
        // it on in. Any failure to find or call it is swallowed, so the call becomes a no-op.
        Method mSetNightMode = null;
        try {
            mSetNightMode = Class.forName(clsName).getMethod("setNightMode", int.class);
        } catch (Exception e) {
        }

        if (mSetNightMode != null) {
            try {
                mSetNightMode.invoke(in, nightMode);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 是否开启无障碍服务
     */
    public static boolean readAccessibilityServicesStatus(final Context context) {
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Returns false when the service is missing, and true only when accessibility and touch
        // exploration are both on.
        return (accessibilityManager != null && accessibilityManager.isEnabled() &&
                accessibilityManager.isTouchExplorationEnabled());
    }

    //log打印
    public static void log(String tag, String log) {
        // The log text is still built by the caller even when debug logging is off.
        if(VLogUtils.sIsDebugOn){
            VLogUtils.d(tag, log);
        }
    }

}
