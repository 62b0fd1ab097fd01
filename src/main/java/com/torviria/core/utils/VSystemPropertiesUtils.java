/*
 * Reads Android system properties by calling the hidden android.os.SystemProperties class through
 * reflection. Each getter looks up its method on first use and caches it together with the class
 * in static fields. Any lookup or call failure is logged and yields the caller's default.
 */
package com.torviria.core.utils;

import java.lang.reflect.Method;

/** @hide */
public abstract class VSystemPropertiesUtils {

    private static Class sSystemProperties;
    private static Method sGet;
    private static Method sGetInt;

    public static String get(String key, String defValue) {
        try {
            // The lookup runs only while sGet is null; if it throws, the field stays null and the
            // lookup is tried again on the next call.
            if (sGet == null) {
                sSystemProperties = Class.forName("android.os.SystemProperties");
                sGet = sSystemProperties.getDeclaredMethod("get", String.class, String.class);
            }
            // get is static, so the first argument to invoke only fills the receiver slot.
            return (String) sGet.invoke(sSystemProperties, key, defValue);
        } catch (Throwable throwable) {
            VLogUtils.d("SystemProperties", "get(<String>), e = " + throwable);
            return defValue;
        }
    }

    public static int get(String key, int defValue) {
        try {
            // The int getter caches its own method but shares sSystemProperties with the String
            // getter.
            if (sGetInt == null) {
                sSystemProperties = Class.forName("android.os.SystemProperties");
                sGetInt = sSystemProperties.getDeclaredMethod("getInt", String.class, int.class);
            }
            // The boxed Integer returned by invoke is unboxed by the cast.
            return (int) sGetInt.invoke(sSystemProperties, key, defValue);
        } catch (Throwable throwable) {
            VLogUtils.d("SystemProperties", "get(<int>), e = " + throwable);
            return defValue;
        }
    }
}
