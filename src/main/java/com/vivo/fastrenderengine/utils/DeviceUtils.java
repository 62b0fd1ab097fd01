/*
 * Reads device capabilities through platform classes reached only by reflection, and decides
 * whether the system light effect may run. Static helpers look up the FtBuild and FtFeature
 * methods once under a class lock and turn any lookup or call failure into a default value. The
 * singleton's constructor reads effect type, device type, space-system level and version, and
 * border-light version once, and the getters answer from those fields. ROM version and the
 * overseas flag are cached on first use, and isSupportSystemEffect combines them with two debug
 * system properties.
 */
package com.vivo.fastrenderengine.utils;

import android.os.SystemProperties;

import java.lang.reflect.Method;

public class DeviceUtils {
    private static final String TAG = "DeviceUtils";
    private static final String FEATURE_SHOW_CLOSE_BORDER_LIGHT = "vivo.software.spacesystem.borderlight";
    private static final String FEATURE_SYSTEM_EFFECT = "vivo.software.systemeffect";
    private static final String FEATURE_SYSTEM_SPACE = "vivo.software.spacesystem";
    private static final String FEATURE_SYSTEM_SPACE_ATTRIBUTE_LEVEL = "level";
    private static final String FEATURE_SYSTEM_SPACE_ATTRIBUTE_VERSION = "version";
    private static final String SYSTEM_EFFECT_ATTRIBUTE_TYPE = "system_effect_type";
    /**
     * Reflected method handles stay null when their class or method cannot be found, and callers
     * treat null as unsupported.
     */
    private static volatile Method mFtBuildGetRomVersionMethod;
    /**
     * Set after the lookup whether or not it succeeded, so a failed lookup is never retried.
     */
    private static volatile boolean mFtBuildInit;
    private static volatile Method mFtBuildIsOverSeasMethod;
    private static volatile boolean mFtFeatureInit;
    private static volatile Method mFtIsFeatureSupportMethod;
    private static volatile Method sFtGetFeatureAttributeMethod;
    /**
     * Static but written by the instance constructor; it stays 0 when the feature is missing or
     * parsing fails, which isFullEffect reads as full effect.
     */
    private static int sSystemEffectType;
    /**
     * This and the next two instance values stay -1 when their feature is unsupported or the
     * attribute cannot be parsed.
     */
    private int mSpaceSystemLevel = -1;
    private int mSpaceSystemVersion = -1;
    private int borderLightVersion = -1;
    private String mCurrentModelName = null;
    private float mLowestSupportOSVersion = -1.0f;
    private static volatile DeviceUtils sDeviceUtils = null;
    /**
     * NaN marks the ROM version as not yet read; any result, including the 0.0 stored on failure,
     * is cached.
     */
    private static volatile float sCachedRomVersion = Float.NaN;
    /**
     * Null means the overseas flag has not been read yet.
     */
    private static volatile Boolean sCachedIsOverSeas = null;
    private static String sDeviceType = "phone";

    /**
     * Double-checked lock: the unlocked check skips the monitor once init is done, and the locked
     * check stops two threads from both doing the lookup. The flag is written last, so a thread
     * that sees it true also sees the method fields.
     */
    private static void ensureFtBuildMethods() {
        if (mFtBuildInit) return;
        synchronized (DeviceUtils.class) {
            if (mFtBuildInit) return;
            try {
                Class<?> clazz = Class.forName("android.os.FtBuild");
                mFtBuildIsOverSeasMethod = clazz.getMethod("isOverSeas");
                mFtBuildGetRomVersionMethod = clazz.getMethod("getRomVersion");
            } catch (Exception e) {
                LogUtils.e(TAG, "FtBuild reflect init failed: " + e.getMessage());
            }
            mFtBuildInit = true;
        }
    }

    private static void ensureFtFeatureMethods() {
        if (mFtFeatureInit) return;
        synchronized (DeviceUtils.class) {
            if (mFtFeatureInit) return;
            try {
                Class<?> clazz = Class.forName("android.util.FtFeature");
                mFtIsFeatureSupportMethod = clazz.getMethod("isFeatureSupport", String.class);
                sFtGetFeatureAttributeMethod = clazz.getMethod("getFeatureAttribute", String.class, String.class, String.class);
            } catch (Exception e) {
                LogUtils.e(TAG, "FtFeature reflect init failed: " + e.getMessage());
            }
            mFtFeatureInit = true;
        }
    }

    public static float ftBuildGetRomVersion() {
        if (!Float.isNaN(sCachedRomVersion)) return sCachedRomVersion;
        ensureFtBuildMethods();
        if (mFtBuildGetRomVersionMethod == null) {
            sCachedRomVersion = 0.0f;
            return 0.0f;
        }
        try {
            Object result = mFtBuildGetRomVersionMethod.invoke(null);
            // A result that is not a Float counts as 0.0.
            float val = result instanceof Float ? (Float) result : 0.0f;
            sCachedRomVersion = val;
            return val;
        } catch (Exception e) {
            LogUtils.e(TAG, "ftBuildGetRomVersion error: " + e.getMessage());
            sCachedRomVersion = 0.0f;
            return 0.0f;
        }
    }

    public static boolean ftBuildIsOverSeas() {
        if (sCachedIsOverSeas != null) return sCachedIsOverSeas;
        ensureFtBuildMethods();
        if (mFtBuildIsOverSeasMethod == null) {
            sCachedIsOverSeas = false;
            return false;
        }
        try {
            Object result = mFtBuildIsOverSeasMethod.invoke(null);
            boolean val = result instanceof Boolean && (Boolean) result;
            sCachedIsOverSeas = val;
            return val;
        } catch (Exception e) {
            LogUtils.e(TAG, "ftBuildIsOverSeas error: " + e.getMessage());
            sCachedIsOverSeas = false;
            return false;
        }
    }

    /**
     * Not cached: each call invokes the platform method again. The default is returned when the
     * method is missing, throws, or returns something other than a String.
     */
    public static String ftGetFeatureAttribute(String featureName, String attributeName, String defaultValue) {
        ensureFtFeatureMethods();
        if (sFtGetFeatureAttributeMethod == null) return defaultValue;
        try {
            Object result = sFtGetFeatureAttributeMethod.invoke(null, featureName, attributeName, defaultValue);
            return result instanceof String ? (String) result : defaultValue;
        } catch (Exception e) {
            LogUtils.e(TAG, "ftGetFeatureAttribute error: " + e.getMessage());
            return defaultValue;
        }
    }

    /**
     * Also uncached; any failure or non-Boolean result reads as unsupported.
     */
    public static boolean ftIsFeatureSupport(String feature) {
        ensureFtFeatureMethods();
        if (mFtIsFeatureSupportMethod == null) return false;
        try {
            Object result = mFtIsFeatureSupportMethod.invoke(null, feature);
            return result instanceof Boolean && (Boolean) result;
        } catch (Exception e) {
            LogUtils.e(TAG, "ftIsFeatureSupport error: " + e.getMessage());
            return false;
        }
    }

    /**
     * Lazily created singleton using the same double-checked pattern; the volatile field makes the
     * constructed object visible to other threads.
     */
    public static DeviceUtils getInstance() {
        if (sDeviceUtils == null) {
            synchronized (DeviceUtils.class) {
                if (sDeviceUtils == null) {
                    sDeviceUtils = new DeviceUtils();
                }
            }
        }
        return sDeviceUtils;
    }

    /**
     * Each read sits in its own try block, so one failing attribute, such as a non-numeric value
     * that makes parseInt throw, leaves only that field at its default.
     */
    private DeviceUtils() {
        try {
            if (ftIsFeatureSupport(FEATURE_SYSTEM_EFFECT)) {
                sSystemEffectType = Integer.parseInt(ftGetFeatureAttribute(FEATURE_SYSTEM_EFFECT, SYSTEM_EFFECT_ATTRIBUTE_TYPE, "0"));
                LogUtils.i(TAG, "system effect type = " + sSystemEffectType);
            } else {
                LogUtils.i(TAG, "system effect type not support");
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "system effect type error = " + e.getMessage());
        }
        try {
            // Passes "phone" as the default to SystemProperties.get; if the call or the cast
            // throws, sDeviceType keeps its previous value.
            sDeviceType = (String) ReflectUtils.invokeStaticMethod("android.os.SystemProperties", "get", "ro.vivo.device.type", "phone");
            LogUtils.i(TAG, "deviceType = " + sDeviceType);
        } catch (Exception e) {
            LogUtils.e(TAG, "deviceType e : " + e.getMessage());
        }
        try {
            if (ftIsFeatureSupport(FEATURE_SYSTEM_SPACE)) {
                this.mSpaceSystemLevel = Integer.parseInt(ftGetFeatureAttribute(FEATURE_SYSTEM_SPACE, FEATURE_SYSTEM_SPACE_ATTRIBUTE_LEVEL, "-1"));
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "system space type error = " + e.getMessage());
        }
        try {
            if (ftIsFeatureSupport(FEATURE_SYSTEM_SPACE)) {
                this.mSpaceSystemVersion = Integer.parseInt(ftGetFeatureAttribute(FEATURE_SYSTEM_SPACE, FEATURE_SYSTEM_SPACE_ATTRIBUTE_VERSION, "-1"));
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "system space version error = " + e.getMessage());
        }
        try {
            if (ftIsFeatureSupport(FEATURE_SHOW_CLOSE_BORDER_LIGHT)) {
                this.borderLightVersion = Integer.parseInt(ftGetFeatureAttribute(FEATURE_SHOW_CLOSE_BORDER_LIGHT, FEATURE_SYSTEM_SPACE_ATTRIBUTE_VERSION, "-1"));
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "system space close border light feature error = " + e.getMessage());
        }
    }

    public int getSpaceSystemLevel() {
        return this.mSpaceSystemLevel;
    }

    public int getSpaceSystemVersion() {
        return this.mSpaceSystemVersion;
    }

    /**
     * True only when the border-light feature exists and reports version 0; the -1 default reads
     * as false.
     */
    public boolean isCloseBorderLight() {
        return this.borderLightVersion == 0;
    }

    public int getBorderLightVersion() {
        return this.borderLightVersion;
    }

    /**
     * Type 0 means full effect and type 2 means low effect; any other value, such as 1, makes both
     * checks false.
     */
    public boolean isFullEffect() {
        return sSystemEffectType == 0;
    }

    public boolean isLowEffect() {
        return sSystemEffectType == 2;
    }

    /**
     * A positive stored minimum wins; otherwise overseas builds need ROM 7.0 and all others need
     * 16.0.
     */
    public float getSupportOSVersion() {
        if (this.mLowestSupportOSVersion > 0.0f) {
            return this.mLowestSupportOSVersion;
        }
        return ftBuildIsOverSeas() ? 7.0f : 16.0f;
    }

    /**
     * Example: a domestic ROM at 15.0 is below 16.0, so it passes only if the version-switch debug
     * property is true. In every case persist.debug.systemeffect.switch, which defaults to true,
     * must not be set to false.
     */
    public boolean isSupportSystemEffect() {
        return (ftBuildGetRomVersion() >= getSupportOSVersion() || SystemProperties.getBoolean("persist.debug.systemeffect.support.version.switch", false)) && SystemProperties.getBoolean("persist.debug.systemeffect.switch", true);
    }
}
