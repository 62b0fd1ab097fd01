/*
 * Gates debug behaviour on system properties. The master switch and the debug-server flag are read
 * once when the class loads, while each draw and logging check reads its own property on every
 * call. With the master switch off, the draw checks always return true and the text and log checks
 * always return false. The IPC connection flag is plain shared state that one caller sets and
 * others read.
 */
package com.vivo.fastrenderengine.utils;

import android.os.SystemProperties;

/**
 * 调试工具类
 * 统一管理所有调试相关功能的开关和控制
 *
 */
public abstract class EngineDebugUtils {
    
    /** 调试总开关 */
    protected static boolean sEnableDebug;

    /**
     * Volatile so that a value set on one thread is seen by readers on other threads.
     */
    private static volatile boolean sIpcConnected = false;

    /** 调试服务器开关 */
    private static boolean sDebugServerEnabled = false;
    
    static {
        try {
            // Any exception here is swallowed, leaving both flags false.
            sEnableDebug = SystemProperties.getBoolean("persist.debug.systemeffect.enable", false);
            sDebugServerEnabled = sEnableDebug &&
                    SystemProperties.getBoolean("persist.debug.systemeffect.debugserver", false);
        } catch (Exception e) {
        }
    }
    
    /**
     * 获取调试服务器开关状态
     * @return true=启用调试服务器，false=禁用调试服务器
     */
    public static boolean isDebugServerEnabled() {
        return sDebugServerEnabled;
    }
    
    /**
     * 获取调试开关状态
     * @return true=启用调试，false=禁用调试
     */
    public static boolean isEnableDebug() {
        return sEnableDebug;
    }
    
    // ==================== 渲染调试控制 ====================

    /**
     * 是否支持绘制 RECT 节点
     */
    public static boolean isSupportDrawRect() {
        // The property only matters when debugging is on; its default of true keeps drawing
        // enabled unless it is explicitly set to false.
        return !sEnableDebug || SystemProperties.getBoolean("persist.debug.systemeffect.drawrect", true);
    }

    /**
     * 是否支持绘制 PATH 节点
     */
    public static boolean isSupportDrawPath() {
        return !sEnableDebug || SystemProperties.getBoolean("persist.debug.systemeffect.drawpath", true);
    }

    /**
     * 是否支持绘制 ROUND_RECT 节点
     */
    public static boolean isSupportDrawRoundRect() {
        return !sEnableDebug || SystemProperties.getBoolean("persist.debug.systemeffect.drawroundrect", true);
    }

    /**
     * 是否支持绘制 BLUR 节点
     */
    public static boolean isSupportDrawBlurNode() {
        return !sEnableDebug || SystemProperties.getBoolean("persist.debug.systemeffect.blurnode", true);
    }

    /**
     * 是否支持绘制基础节点
     */
    public static boolean isSupportDrawNode() {
        return !sEnableDebug || SystemProperties.getBoolean("persist.debug.systemeffect.drawnode", true);
    }

    /**
     * 是否允许绘制调试文本
     */
    public static boolean isEnableDrawDebugText() {
        return sEnableDebug && SystemProperties.getBoolean("persist.debug.systemeffect.debugtext", false);
    }

    /**
     * 是否启用动画回调日志
     */
    public static boolean isEnableAnimationCallbackLog() {
        return sEnableDebug && SystemProperties.getBoolean("persist.debug.systemeffect.animationCallbackLog", false);
    }

    /**
     * 获取IPC连接状态
     * @return true=IPC已连接，false=IPC未连接
     */
    public static boolean isIpcConnected() {
        return sIpcConnected;
    }

    /**
     * 设置IPC连接状态
     * @param connected true=IPC已连接，false=IPC未连接
     */
    public static void setIpcConnected(boolean connected) {
        sIpcConnected = connected;
    }
}
