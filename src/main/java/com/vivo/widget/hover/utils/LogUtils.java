/*
 * Writes log lines through VLog under one fixed tag, each prefixed with class#method taken from
 * the current stack trace. A static flag, read once from a system property when the class loads
 * and replaceable through init, gates d and e; i logs regardless. The property lookup goes through
 * reflection on SystemProperties.
 */
package com.vivo.widget.hover.utils;

import java.lang.reflect.Method;

import vivo.util.VLog;

public abstract class LogUtils {
    private static final String TAG = "HoverEffectDebug";
    private static boolean debuggable;


    public static void init(boolean debuggable) {
        LogUtils.debuggable = debuggable;
    }

    static {
        int debug = getValue("com.torviria.debug", 0);
        debuggable = (debug == 1);
    }

    public static void i(String message) {
        // Each call walks the whole stack, so i pays that cost even when debug logging is off.
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
        String msg = stackTraceElement.getClassName() + "#" + stackTraceElement.getMethodName()
                + "--> ";
        VLog.i(TAG, msg + message);
    }

    public static void d(String message) {
        if (debuggable) {
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
            String msg = stackTraceElement.getClassName() + "#" + stackTraceElement.getMethodName()
                    + "--> ";
            VLog.d(TAG, msg + message);
        }
    }

    public static void e(String message) {
        if (debuggable) {
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
            String msg = stackTraceElement.getClassName() + "#" + stackTraceElement.getMethodName()
                    + "--> ";
            VLog.e(TAG, msg + message);
        }
    }

    /**
     * Any exception from the reflective lookup, such as the class being absent, falls back to def.
     */
    public static int getValue(String key, int def) {
        int ret = def;

        try {
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Method method = SystemProperties.getDeclaredMethod("getInt", String.class, int.class);
            ret = (int) method.invoke(SystemProperties, key, def);
        } catch (Exception e) {
            ret = def;
        }

        return ret;
    }

    public static boolean debugable() {
        return debuggable;
    }
}
