/*
 * Feature switches for the light effect: each returns a fixed release value unless the inherited
 * sEnableDebug flag is set, in which case a persist.debug system property can override it,
 * defaulting to that same release value.
 */
package com.vivo.systemlighteffect.utils;

import android.os.SystemProperties;

import com.vivo.fastrenderengine.utils.EngineDebugUtils;

public abstract class DebugUtils extends EngineDebugUtils {
    public static boolean isSupportBorderLight() {
        if (sEnableDebug) {
            return SystemProperties.getBoolean("persist.debug.systemeffect.border", true);
        }
        return true;
    }

    public static int getBorderHLVersion(int hlVersion) {
        if (sEnableDebug) {
            return SystemProperties.getInt("persist.debug.systemeffect.borderVersion", hlVersion);
        }
        return hlVersion;
    }

    /**
     * Reads the same property as getVibrancyState, so the two always agree.
     */
    public static boolean isSupportOuterGrowLightVibrancy() {
        if (sEnableDebug) {
            return SystemProperties.getBoolean("persist.debug.systemeffect.vibrancy", true);
        }
        return true;
    }

    /**
     * Off by default even in debug mode; the property must be set explicitly.
     */
    public static boolean isEnableEffectParamsDebug() {
        return sEnableDebug && SystemProperties.getBoolean("persist.debug.systemeffect.effectparams", false);
    }

    public static boolean getVibrancyState() {
        if (sEnableDebug) {
            return SystemProperties.getBoolean("persist.debug.systemeffect.vibrancy", true);
        }
        return true;
    }

    /**
     * Any nonzero hlVersion turns the inner light on unless a debug property overrides it.
     */
    public static boolean getInnerLightState(int hlVersion) {
        if (sEnableDebug) {
            return SystemProperties.getBoolean("persist.debug.systemeffect.innerLight", hlVersion != 0);
        } else {
            return hlVersion != 0;
        }
    }
}
