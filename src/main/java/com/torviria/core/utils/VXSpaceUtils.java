/*
 * Decides, once per process, whether the app is running as the privacy-space user, and keeps the
 * answer in static fields. isPrivacyFileManager compares the current user id with getXSpaceUserId.
 * The current id comes from the hidden UserHandle.myUserId via reflection, or failing that from
 * the app uid. The privacy-space id comes from the hidden static field XSPACE_USER_ID.
 * getXSpaceUserId caches only a successful lookup, but isPrivacyFileManager caches its result even
 * if that lookup failed.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.UserHandle;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * @desc 隐私相关的工具类
 */
public abstract class VXSpaceUtils {
    //使用本地变量确保仅get过一次，后续需要的话重启才能生效
    private static boolean sHasInitIsPrivacyFileManager = false;
    /**
     * Set only once reflection has produced an id other than DEFAULT_USER_ID, so a failed lookup
     * is retried on the next call.
     */
    private static boolean sHasInitXSpaceUserId = false;
    /**
     * Sentinel meaning no id was found; both lookups start from it.
     */
    public static int DEFAULT_USER_ID = -1;
    // 待确认主空间
    public static int MAIN_USER_ID = 0;
    /**
     * Meaningful only once sHasInitIsPrivacyFileManager is true.
     */
    private static boolean sIsPrivacyFileManager;
    // 具备隐私权限的空间，只生效一次
    private static int sXSpaceUserId = DEFAULT_USER_ID;

    /**
     * Reflective handle for UserHandle.myUserId, looked up on the first call and reused after
     * that.
     */
    private static Method sMyUserId;


    private static final String LOG_TAG = "VVXSpaceUtils";
    public VXSpaceUtils() {
    }

    /**
     * 是否在隐私中的文件管理中运行
     */
    public static boolean isPrivacyFileManager(Context context) {
        if (sHasInitIsPrivacyFileManager) {
            VLogUtils.d(LOG_TAG, "isPrivacyFileManager:" + sIsPrivacyFileManager);
            return sIsPrivacyFileManager;
        }
        Integer reflectedUserId = getCurrentUserId();
        int currentUserId = reflectedUserId != null ? reflectedUserId : DEFAULT_USER_ID;
        // Android uids are the user id × 100000 plus the app id, so uid 1010123 gives user 10.
        // Math.max keeps the fallback id from going negative.
        if (currentUserId == DEFAULT_USER_ID) {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            currentUserId = Math.max((applicationInfo.uid / 100000), 0);
            VLogUtils.i(LOG_TAG, "==isPrivacyFileManager==currentUserId:" + currentUserId);
        }else{
            VLogUtils.i(LOG_TAG,"==isPrivacyFileManager==currentUserId:"+currentUserId);
        }
        // If the privacy-space lookup failed, it returns -1, which a fallback id can never equal,
        // so the cached result is false.
        sIsPrivacyFileManager = currentUserId == getXSpaceUserId();
        sHasInitIsPrivacyFileManager = true;
        VLogUtils.d(LOG_TAG,"isPrivacyFileManager:"+sIsPrivacyFileManager);
        return sIsPrivacyFileManager;
    }

    /**
     * 隐私空间 X space id
     */
    public static int getXSpaceUserId() {
        if (sHasInitXSpaceUserId) {
            VLogUtils.d(LOG_TAG, "getXSpaceUserId:" + sXSpaceUserId);
            return sXSpaceUserId;
        }
        int xSpaceId = DEFAULT_USER_ID;
        try {
            // A missing field yields null or throws; either way xSpaceId stays DEFAULT_USER_ID.
            Field xSpaceIdField = VReflectionUtils.getDeclaredFieldByClazz(UserHandle.class, "XSPACE_USER_ID");
            if (xSpaceIdField != null) {
                xSpaceIdField.setAccessible(true);
                xSpaceId = (int) xSpaceIdField.get(null);
            }
        } catch (Exception e) {
            VLogUtils.e(LOG_TAG, "getXSpaceUserId error:" + e.getMessage());
        }
        if (xSpaceId != DEFAULT_USER_ID) {
            sHasInitXSpaceUserId = true;
            sXSpaceUserId = xSpaceId;
        }
        VLogUtils.d(LOG_TAG, "getXSpaceUserId:" + sXSpaceUserId);
        return xSpaceId;
    }

    /**
     * Returns null if reflection fails or the result is not an Integer, which sends the caller to
     * the uid fallback.
     */
    private static Integer getCurrentUserId() {
        Integer currentUserId = null;
        try {
            if (sMyUserId == null) {
                sMyUserId = UserHandle.class.getDeclaredMethod("myUserId");
            }
            sMyUserId.setAccessible(true);
            Object userId = sMyUserId.invoke(null); // invoke 静态方法，不依赖实例，返回值为Object类型
            if (userId instanceof Integer) {
                currentUserId = (Integer) userId;
            }
        } catch (Exception e) {
            VLogUtils.e(LOG_TAG, "getUserId error = ", e);
        }
        VLogUtils.d(LOG_TAG,"getCurrentUserId:"+currentUserId);
        return currentUserId;
    }

}
