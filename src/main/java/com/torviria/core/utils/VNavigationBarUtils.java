/*
 * Computes the navigation bar height in pixels from the system navigation gesture setting: mode 0
 * reads the framework navigation_bar_height dimension, modes 1 and 2 convert a cached immersive
 * height in dp, and every other value, including -1 for a null context or a failed read, gives 0.
 */
package com.torviria.core.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

/**
 * 导航栏工具类
 */
public abstract class VNavigationBarUtils {
    /**
     * Null until the first lookup; afterwards holds the property value, or 0 when the immersive
     * feature check returns false or fails, and is never recomputed.
     */
    private static Integer navigationBarImmersiveHeightDp = null;

    public static int getNavigationBarHeight(Activity activity) {
        return getNavigationBarHeightV2(activity);
    }

    public static int getNavigationBarHeightV2(Context context) {
        int gestureMode = getGestureMode(context);
        VResUtils.dp2Px(context, 1.0F);
        int height = 0;
        if (gestureMode == 0) {
            height = VResUtils.getDimensionPixelSize(context, VResUtils.getIdentifier(context, "navigation_bar_height", "dimen", "android"));
        } else if (1 == gestureMode) {
            height = VResUtils.dp2Px(context, getNavigationBarImmersiveHeightBydp());
        } else if (2 == gestureMode) {
            height = VResUtils.dp2Px(context, getNavigationBarImmersiveHeightBydp());
        }
        VLogUtils.d("NavigationBarUtils", "getNavigationBarHeightV2: sb = " + ("gestureMode  = " + gestureMode + ";"));
        return height;
    }

    public static int getNavigationBarImmersiveHeightBydp() {
        if (navigationBarImmersiveHeightDp != null) {
            return navigationBarImmersiveHeightDp;
        }
        // invokeStaticMethod yields null when the class or method is absent, and false is the
        // default passed for that case.
        Object ret = VReflectionUtils.invokeStaticMethod("android.util.FtFeature", "isFeatureSupport", new Class[]{String.class}, new Object[]{"vivo.software.immersive.v2"});
        boolean isFt2Supported = VStringUtils.safeUnboxBoolean(ret, false);
        // For example a supported feature with the property unset gives 18 dp, which at density
        // 3.0 becomes 54 px in the caller.
        navigationBarImmersiveHeightDp = isFt2Supported ? VSystemPropertiesUtils.get("persist.vivo.bottom.bar.portrait.size", 18) : 0;
        return navigationBarImmersiveHeightDp;
    }


    public static int getGestureMode(Context context) {
        if (context == null) {
            return -1;
        }
        try {
            // The getInt overload without a default throws when the setting is absent; the
            // fallback reflects into the hidden per-user variant with default -1 for user 0, and
            // any failure there also yields -1.
            return Settings.Secure.getInt(context.getContentResolver(), "navigation_gesture_on");
        } catch (Exception e) {
            Object ret = VReflectionUtils.invokeStaticMethod(Settings.Secure.class.getName(), "getIntForUser", new Class[]{ContentResolver.class, String.class, int.class, int.class}, new Object[]{context.getContentResolver(), "navigation_gesture_on", -1, 0});
            return VStringUtils.safeUnboxInteger(ret, -1);
        }
    }
}
