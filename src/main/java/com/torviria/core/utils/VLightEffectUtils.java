/*
 * Reports whether light effects are on and whether the newer ambient light version is supported.
 * getGlobalLightEffectEnabled requires both the library switch, which starts true, and system blur
 * support from VBlurUtils. isSupportNewAmbientLight queries android.util.FtFeature by reflection
 * on its first call only, caching the reflected Method objects and the result in static fields.
 */
package com.torviria.core.utils;

import android.content.Context;

import java.lang.reflect.Method;

public abstract class VLightEffectUtils {

    /**
     * 库内的全局光效开关。
     * */
    private static boolean sGlobalLightEffectEnabled = true; //默认开启。

    /**
     * 全局: 全局光效开关。
     *
     * @return 全局光效开关状态:开启状态返回true，关闭状态返回false。
     */
    public static boolean getGlobalLightEffectEnabled(Context context) {
        return sGlobalLightEffectEnabled && isSystemLightEffectSwitchOpened(context);
    }

    /**
     * 系统光效开关
     */
    public static boolean isSystemLightEffectSwitchOpened(Context context) {
        return VBlurUtils.isSystemSupportBlur(context);
    }

    private static boolean isSupportAmbientLight;
    private static boolean isHasInitSupportAmbientLight;

    private static Method isFeatureSupportMethod;
    private static Method sMethodGetFeatureAttribute;

    // 是否支持新版光效版本
    public static boolean isSupportNewAmbientLight() {
        if (isHasInitSupportAmbientLight) {
            return isSupportAmbientLight;
        }
        // Set before the query, so a failure is never retried and false is returned from then on.
        isHasInitSupportAmbientLight = true;
        try {
            Class<?> cls = Class.forName("android.util.FtFeature");
            if (isFeatureSupportMethod == null) {
                isFeatureSupportMethod = cls.getDeclaredMethod("isFeatureSupport", String.class);
                isFeatureSupportMethod.setAccessible(true);
            }

            Boolean isSupport = (Boolean) isFeatureSupportMethod.invoke(null, "vivo.software.torviria.diffused.light");
            boolean isSupportNewAmbientLightInner = false;
            // An unsupported or null answer keeps the result false without reading the version
            // attribute.
            if (isSupport != null && isSupport) {

                if (sMethodGetFeatureAttribute == null) {
                    sMethodGetFeatureAttribute = cls.getDeclaredMethod("getFeatureAttribute", String.class, String.class, String.class);
                    sMethodGetFeatureAttribute.setAccessible(true);
                }
                // "1" is passed as the last argument, and only an exact "6" counts as the new
                // version; a null version gives false.
                String version = (String) sMethodGetFeatureAttribute.invoke(cls, "vivo.software.torviria.diffused.light", "version", "1");
                isSupportNewAmbientLightInner = VStringUtils.equals("6",version);
            }
            isSupportAmbientLight = isSupportNewAmbientLightInner;
        } catch (Exception e) {
            VLogUtils.e("VLightEffectUtils", "isFeatureSupport failed");
            // Any reflection failure, including a missing class or method, is cached as not
            // supported.
            isSupportAmbientLight = false;
        }
        return isSupportAmbientLight;
    }

}
