/*
 * Reads platform feature flags through reflection on android.util.FtFeature and derives a cached
 * numeric feature version from them. getFeatureValue asks whether a named feature is supported and
 * reads one of its attributes only when it is; it returns null on any failure.
 * getCommonFeatureVersion calls it once, parses a String result into sCommonFeatureVersion, and
 * afterwards returns the cached value. isFeatureOffice6_0 is a threshold test on that cached
 * version.
 */
package com.torviria.core.utils;

import java.lang.reflect.Method;

public abstract class VFeatureUtils {

    /** 通用 feature 版本，没有检测到为 -1 **/
    private static float sCommonFeatureVersion =-1;

    /**
     * Guards the one-time lookup; once true, sCommonFeatureVersion is returned as is, even if it
     * is still -1.
     */
    private static boolean isHasInitSupportCommonFeature;

    public static Object getFeatureValue(String str, String attribute){
        try {
            Class<?> cls = Class.forName("android.util.FtFeature");
            Method isFeatureSupport = cls.getDeclaredMethod("isFeatureSupport", String.class);
            isFeatureSupport.setAccessible(true);
            Boolean support = (Boolean) isFeatureSupport.invoke(null, str);
            // An unsupported or unknown feature returns null without ever reading the attribute.
            if (support == null || !support) {
                return null;
            }

            Method getFeatureAttribute = cls.getDeclaredMethod("getFeatureAttribute", String.class, String.class, String.class);
            getFeatureAttribute.setAccessible(true);
            return getFeatureAttribute.invoke(cls, str, attribute, "-1");
        }catch (Exception e){
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d("VFeatureUtils", "getFeatureValue failed " + str);
            }
        }
        return null;
    }

    /**
     * 获取 vfp 的版本号
     * @return < 0 : 没有该 feature 版本，>= 0 : 有该特性版本
     */
    public static float getCommonFeatureVersion(){
        if (isHasInitSupportCommonFeature){
            return sCommonFeatureVersion;
        }

        // Set before the lookup, so a failed call or a value that will not parse is never retried
        // and the version stays -1.
        isHasInitSupportCommonFeature = true;
        try {
            final Object featureValue = getFeatureValue("vivo.software.torviria.feature", "feature_version");
            // A null or non-String result leaves the version at -1.
            if (featureValue instanceof String) {
                sCommonFeatureVersion = Float.parseFloat((String) featureValue);
            }
        } catch (Exception ignored) {

        }
        return sCommonFeatureVersion;
    }

    /**
     * 通用 feature 版本是否不低于 16.1
     * @return true 是  false 否
     */
    public static boolean isFeatureOffice6_0() {
        // An undetected version (-1) gives false; 16.0 gives false; 16.1 or higher gives true.
        return getCommonFeatureVersion() >= 16.1f;
    }

}
