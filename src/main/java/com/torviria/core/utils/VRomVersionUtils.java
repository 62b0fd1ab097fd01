/*
 * Answers ROM-version questions used to pick between UI styles, based on a version number cached
 * in static fields. getMergedRomVersion computes that number once, from the app's
 * "torviria.version.limit" meta-data entry and the current ROM version, and stores it in
 * sMergedRomVersion. Every later gate reuses the cached value. The isDomesticStyle checks combine
 * the overseas flag, that merged version and the OS name, and the overseas branches only pass when
 * isAarOverSeas is true.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

public abstract class VRomVersionUtils {


    /**
     * 默认-1
     */
    private static float sMergedRomVersion = -1;
    /**
     * 是否已经合并版本
     * @see #sMergedRomVersion
     */
    private static boolean isRomVersionMerged;

    /**
     * 判断ROM版本是否小于OS5.0
     *
     * @param ver ROM版本
     * @return ROM是否小于OS5.0
     */
    public static boolean isOS4_0(float ver) {
        return isRomLessThanOS5_0(ver);
    }

    /**
     * 判断当前ROM版本是否大于5.0
     *
     * @param context 上下文
     * @return 返回是否大于5.0
     */
    public static boolean isGreaterThanVos5_0(Context context) {
        return isGreaterThanVosX_0(context, 5.0f);
    }

    /**
     * 判断当前系统是否为vos且ROM版本大于指定版本
     *
     * @param context 上下文
     * @param num 指定版本
     * @return 返回是否大于指定版本
     */
    public static boolean isGreaterThanVosX_0(Context context, float num) {
        // Both conditions are evaluated, so the merged version is computed and cached even when
        // the OS name is not "vos"; the version must be strictly greater, so a merged 5.0 fails
        // for num 5.0.
        boolean isHasMoreFloat = getMergedRomVersion(context) > num;
        String os_name = getCurrentOsName();
        boolean isVos = "vos".equalsIgnoreCase(os_name);
        return isHasMoreFloat && isVos;
    }

    /**
     * 判断ROM版本是否小于OS5.0
     * @param ver ROM版本
     * @return ROM是否小于OS5.0
     */
    public static boolean isRomLessThanOS5_0( float ver) {
        // Compares against 15.0 rather than 5.0, so 14.9 returns true and 15.0 returns false.
        return ver < 15.0f;
    }

    /**
     * 获取当前ROM版本
     * @return 当前版本
     */
    public static float getCurrentRomVersion() {
        return VReflectionUtils.getRomVersion();
    }

    /**
     * 应用meta-data中配置的版本和{@link VReflectionUtils#getRomVersion()}中的较大值
     *
     * @return 版本号
     */
    public static float getMergedRomVersion(Context context) {
        // -1 marks "not yet computed"; any other cached value is returned without reading
        // meta-data again.
        if (sMergedRomVersion != -1) {
            return sMergedRomVersion;
        }
        // A null context returns -1 without caching, so a later call with a real context can still
        // fill the cache.
        if (context == null) {
            return sMergedRomVersion;
        }
        try {
            //bundle meta-data
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            if (null != bundle) {
                Object object = bundle.get("torviria.version.limit");
                if (object != null) {
                    String value = object.toString();
                    if (!TextUtils.isEmpty(value)) {
                        // A meta-data value of -1 becomes Float.MAX_VALUE, so every later >= or >
                        // version check passes; a non-numeric value throws here and ends up in the
                        // catch block.
                        if (Float.parseFloat(value) == -1) {
                            //表示全适配
                            sMergedRomVersion = Float.MAX_VALUE;
                        } else {
                            // Overseas devices whose OS name is not exactly "vos" get 1.0, which
                            // fails every version threshold used in this class.
                            if (VReflectionUtils.isOverSeas() && !TextUtils.equals(getCurrentOsName(), "vos")) {
                                //海外的非vos直接返回1.0
                                sMergedRomVersion = 1.0f;
                                VLogUtils.i("overseas is not vos");
                            } else {
                                // Takes the larger of the two values, e.g. meta-data 13.0 with ROM
                                // 14.0 gives 14.0.
                                sMergedRomVersion = Math.max(Float.parseFloat(value), getCurrentRomVersion());
                            }
                        }
                        isRomVersionMerged = true;
                        VLogUtils.i("getMergedRomVersion sMergedRomVersion : " + sMergedRomVersion + " , vcore_7.0.0.11");
                        return sMergedRomVersion;
                    }
                }
            }
        } catch (Exception e) {
            VLogUtils.e("VRomVersionUtils", "getMergedRomVersion error = ", e);
        }
        // Reached when meta-data, the key or its text is missing or empty, or an exception
        // occurred; the plain ROM version is then cached instead.
        isRomVersionMerged = false;
        sMergedRomVersion = getCurrentRomVersion();
        return sMergedRomVersion;
    }

    public static String getCurrentOsName() {
        return VReflectionUtils.getOsName();
    }

    public static boolean isDomesticStyle(Context context) {
        return !VReflectionUtils.isOverSeas() || isGreaterThanVos6_0(context);
    }

    public static boolean isDomesticStyle15(Context context) {
        // && binds tighter than ||, so this reads as (not overseas and version >= 15) or the
        // overseas check.
        return !VReflectionUtils.isOverSeas() && getMergedRomVersion(context) >= 15.0f || isGreaterThanVos6_0(context);
    }

    public static boolean isDomesticStyle16(Context context) {
        return !VReflectionUtils.isOverSeas() && getMergedRomVersion(context) >= 16.0f || isGreaterThanVos6_0(context);
    }

    public static boolean isDomesticStyle17(Context context) {
        return isDomesticStyleX(context, 17.0f, 8.0f);
    }

    public static boolean isDomesticStyleX(Context context, float version, float vosversion) {
        return isDomesticStyleX(context, version, vosversion, version);
    }

    public static boolean isDomesticStyleX(Context context, float versionOrigin, float vosversion, float versionFuntouch) {
        // With isDomesticStyle17, versionFuntouch defaults to versionOrigin, so an overseas "vos"
        // device needs 8.0 and a "funtouch" device needs 17.0.
        return !VReflectionUtils.isOverSeas() && getMergedRomVersion(context) >= versionOrigin || isGreaterThanVosX_0(context, vosversion, versionFuntouch);
    }

    /**
     * 海外aar下，判断当前ROM版本是否不小于vos或funtouch对应的指定版本，其他系统直接返回false
     *
     * @param context 上下文
     * @param versionOrigin vos的版本
     * @param versionFuntouch funtouch的版本
     * @return 返回是否不小于指定版本
     */
    public static boolean isGreaterThanVosX_0(Context context, float versionOrigin, float versionFuntouch) {
        if (!isAarOverSeas()) {
            return false;
        }
        String os_name = getCurrentOsName();
        // These thresholds are inclusive (>=), unlike isGreaterThanVos6_0 below; OS names other
        // than the two listed always return false.
        if (VStringUtils.equalsIgnoreCase("vos", os_name)) {
            return getMergedRomVersion(context) >= versionOrigin;
        } else if (VStringUtils.equalsIgnoreCase("funtouch", os_name)) {
            return getMergedRomVersion(context) >= versionFuntouch;
        }
        return false;
    }

    public static boolean isGreaterThanVos6_0(Context context) {
        if (!isAarOverSeas()) {
            return false;
        }
        String os_name = getCurrentOsName();
        if (VStringUtils.equalsIgnoreCase("vos", os_name)) {
            // Strictly greater: a merged 6.0 on "vos" or 15.0 on "funtouch" returns false.
            return getMergedRomVersion(context) > 6.0f;
        } else if (VStringUtils.equalsIgnoreCase("funtouch", os_name)) {
            return getMergedRomVersion(context) > 15.0f;
        }
        return false;
    }

    public static boolean isAarOverSeas() {
        return VDeviceUtils.isAarOverSeas();
    }

    public static boolean isOverSeas() {
        return VReflectionUtils.isOverSeas();
    }
}
