/*
 * Decides whether the global theme applies and picks resource IDs for it. isAdaptedGlobalTheme
 * reads the app's manifest meta-data once and caches the result. getApplyGlobalTheme combines that
 * result with a hidden Resources flag and the "theme_style" system setting. isApplyGlobalTheme
 * caches the combined answer and refreshes it only when isFastCheck reports that more than 100 ms
 * have passed. The getGlobalIdentifier overloads look up named resources through a static cache
 * and fall back to the caller's original ID.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ResourcesImpl;
import android.provider.Settings;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.HashMap;

public abstract class VGlobalThemeUtils {
    /**
     * Keyed by name + defType + defPackage; only positive IDs are stored, so failed lookups are
     * repeated on every call.
     */
    private static final HashMap vivoIdMaps = new HashMap();
    private static boolean isAdaptedGlobalTheme = false;
    private static boolean isGlobalThemeInit = false;
    private static Method sGlobalThemeEnabled = null;
    private static Boolean applyGlobalThemeInit = null;
    private static boolean isApplyGlobalTheme = false;
    private static long lastClickTime = 0L;

    /**
     * 返回该应用是否适配了全局主题：meta-data torviria.version.globaltheme 为 true，
     * 或为不大于当前 rom 版本的 Float 版本号
     * */
    public static boolean isAdaptedGlobalTheme(final Context context) {
        if (isGlobalThemeInit) {
            return isAdaptedGlobalTheme;
        }

        // Set before the read, so a failure is not retried and the flag stays false.
        isGlobalThemeInit = true;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                Object meta = appInfo.metaData.get("torviria.version.globaltheme");
                if (meta != null) {
                    // A Boolean true means adapted. A Float is compared with the ROM version: meta
                    // 13.0 on ROM 14.0 gives true. Any other type, or false, leaves it false.
                    if (meta instanceof Boolean) {
                        boolean b = (boolean) meta;
                        if (b) {
                            isAdaptedGlobalTheme = b;
                        }
                    } else if (meta instanceof Float) {
                        float version = (float) meta;
                        isAdaptedGlobalTheme = VRomVersionUtils.getCurrentRomVersion() >= version;
                    }
                }
            }
        } catch (Exception e) {
            VLogUtils.e("VGlobalThemeUtils", "isAdaptedGlobalTheme error = ", e);
        }
        VLogUtils.i("init isAdaptedGlobalTheme : " + isAdaptedGlobalTheme + " , : vcore_7.0.0.11");

        return isAdaptedGlobalTheme;
    }

    public static boolean isFastCheck() {
        long nowTime = System.currentTimeMillis();
        // Math.abs also treats a clock that moved backwards as elapsed time. Example: a call 50 ms
        // after the last reset returns true; one 150 ms later returns false and resets the timer.
        // The first call returns false because lastClickTime starts at 0.
        if (Math.abs(nowTime - lastClickTime) > 100) {
            lastClickTime = nowTime;
            return false;
        }
        return true;
    }

    public static boolean isApplyGlobalTheme(final Context context) {
        // These early returns skip the cache, so the stored state is not updated while overseas or
        // in night mode.
        if (VReflectionUtils.isOverSeas() || VThemeIconUtils.isNightMode(context)) {
            return false;
        }
        if (applyGlobalThemeInit == null) {
            isApplyGlobalTheme = getApplyGlobalTheme(context);
            applyGlobalThemeInit = true;
        }

        if(!isFastCheck()){
            isApplyGlobalTheme = getApplyGlobalTheme(context);
        }
        return isApplyGlobalTheme;
    }

    private static boolean getApplyGlobalTheme(Context context){
        if (!isAdaptedGlobalTheme(context)) {
            return false;
        }

        VLogUtils.d("VGlobalThemeUtils", "isApplyGlobalTheme getActivityFromContext = " + VViewUtils.getActivityFromContext(context) + ",checkGlobalThemeEnabled=" + checkGlobalThemeEnabled(context));
        // The Resources flag is only consulted when the context resolves to an Activity.
        if (VViewUtils.getActivityFromContext(context) != null && !checkGlobalThemeEnabled(context)) {
            return false;
        }

        String globalThemeState;
        // The private file manager reads the main user's setting instead of the current user's.
        if (VXSpaceUtils.isPrivacyFileManager(context)) {
            globalThemeState = Settings.System.getStringForUser(context.getContentResolver(), "theme_style", VXSpaceUtils.MAIN_USER_ID);
        } else {
            globalThemeState = Settings.System.getString(context.getContentResolver(), "theme_style");
        }

        // Only the exact value "whole" turns the theme on; a null or any other value gives false.
        if ("whole".equals(globalThemeState)) {
            return true;
        }

        return false;
    }

    private static boolean checkGlobalThemeEnabled(Context context){
        try {
            ResourcesImpl impl = context.getResources().getImpl();
            if(sGlobalThemeEnabled == null){
                // The hidden method is looked up once and kept in a static field for later calls.
                Method method = ResourcesImpl.class.getDeclaredMethod("getGlobalThemeEnabled");
                method.setAccessible(true);
                sGlobalThemeEnabled = method;
            }
            boolean result = (boolean) sGlobalThemeEnabled.invoke(impl);
            VLogUtils.d("VGlobalThemeUtils", "checkGlobalThemeEnabled sGlobalThemeEnabled = " + result);
            return result;
        }catch (Exception e){
            if(VLogUtils.sIsDebugOn){
                VLogUtils.e("VGlobalThemeUtils", "checkGlobalThemeEnabled error = ", e);
            }
        }
        // A failure counts as enabled, so reflection errors do not turn the theme off.
        return true;
    }

    public static int getGlobalIdentifier(Context context, String name, String defType, String defPackage) {
        // A null context or an empty name returns 0 without touching the cache.
        if (context == null || TextUtils.isEmpty(name)) {
            return 0;
        }
        int resId = 0;
        // 以 name + defType + defPackage 为键缓存查到的资源 id
        StringBuilder sb = new StringBuilder(name);
        sb.append(defType);
        sb.append(defPackage);
        if (vivoIdMaps.containsKey(sb.toString())) {
            resId = (int) vivoIdMaps.get(sb.toString());
        } else {
            resId = context.getResources().getIdentifier(name, defType, defPackage);
            if (resId > 0) {
                vivoIdMaps.put(sb.toString(), resId);
            }
        }
        sb.setLength(0);
        return resId;
    }

    /**
     * Returns originId unless the theme applies and the lookup finds a positive ID.
     */
    public static int getGlobalIdentifier(Context context, int originId, boolean isApplyGlobalTheme, String name, String defType, String defPackage) {
        //如果开启全局深色化
        int resId = originId;
        if (isApplyGlobalTheme) {
            int tempId = getGlobalIdentifier(context, name, defType, defPackage);
            if (tempId > 0) {
                resId = tempId;
            }
        }
        return resId;
    }

    public static int getGlobalIdentifier(Context context, int originId, boolean isApplyGlobalTheme, String name) {
        //如果开启全局深色化
        int resId = originId;
        if (isApplyGlobalTheme) {
            // Same rule as the overload above, with the defType and package fixed.
            int tempId = getGlobalIdentifier(context, name, "color", "vivo");
            if (tempId > 0) {
                resId = tempId;
            }
        }
        return resId;
    }
}
