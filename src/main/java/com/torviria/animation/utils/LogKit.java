/*
 * Wraps android.util.Log and Trace, adds a "VAnimation-" prefix to every tag, and gates each level
 * by a static flag computed once at class load. Debug logs and trace sections need an eng or
 * branddebug build, or both the log-control and debug properties turned on. Info and warning logs
 * need such a build or log control alone. Errors are on from the start, because sErrLog starts
 * true and nothing here changes it.
 */
package com.torviria.animation.utils;

import android.os.Build;
import android.os.Trace;
import android.util.Log;

/**
 * android 日志管理器
 */
public abstract class LogKit {
    public static final boolean VANIMTION_DEBUG = VivoUtils.getPropertyString("persist.debug.vanimtion", "false").equals("true");
    public static final boolean IS_ENG = Build.TYPE.equals("eng") || Build.TYPE.equals("branddebug");
    private static boolean sIsLogCtrlOpen = false;
    private static boolean sLogEnable = false;
    private static boolean sImpLog = false;
    private static boolean sErrLog = true;

    /**
     * 初始化
     */
    static {
        try {
            sIsLogCtrlOpen = VivoUtils.getPropertyString("persist.sys.log.ctrl", "no").equals("yes");
            // On a non-eng build debug output needs both properties. For example, log control
            // "yes" with the debug property "false" gives sLogEnable false but sImpLog true.
            sLogEnable = IS_ENG || ((sIsLogCtrlOpen && VANIMTION_DEBUG));
            sImpLog = IS_ENG || sIsLogCtrlOpen;
        } catch (Exception e) {
            // If reading a property throws, each flag keeps whatever was assigned before the
            // throw, and unassigned flags stay false. This error still logs because sErrLog is
            // already true.
            e("", e.getMessage());
        }
    }

    /**
     * 记录调试信息
     *
     * @param tag 标签
     * @param msg 日志信息
     */
    public static void d(String tag, String msg) {
        if (sLogEnable) {
            Log.d("VAnimation-" + tag, msg);
        }
    }

    /**
     * 记录提示信息
     *
     * @param tag 标签
     * @param msg 日志信息
     */
    public static void i(String tag, String msg) {
        if (sImpLog) {
            Log.i("VAnimation-" + tag, msg);
        }
    }

    /**
     * 记录警告信息
     *
     * @param tag 标签
     * @param msg 日志信息
     */
    public static void w(String tag, String msg) {
        if (sImpLog) {
            Log.w("VAnimation-" + tag, msg);
        }
    }

    /**
     * 记录错误信息
     *
     * @param tag 标签
     * @param msg 日志信息
     */
    public static void e(String tag, String msg) {
        if (sErrLog) {
            Log.e("VAnimation-" + tag, msg);
        }
    }

    /**
     * 跟踪区段开始
     *
     * @param name 名称
     */
    public static void traceBeginSection(String name) {
        if (sLogEnable) {
            Trace.beginSection("VAnimation-" + name);
        }
    }

    /**
     * 跟踪区段结束
     */
    public static void traceEndSection() {
        // This uses the same flag as traceBeginSection, and the flag is set only during class
        // load, so begin and end calls stay paired.
        if (sLogEnable) {
            Trace.endSection();
        }
    }
}
