/*
 * Static helpers for the gyroscope light effect: integer overrides read from Settings.Secure with
 * fixed defaults, a power-save check, Context checks, angle normalisation and a clamped rotation
 * mapping, and a reflective call that suppresses GPU frequency. debugSensor sets the shared
 * logDebug flag, and SensorAngleFrameCallback and SensorData read that flag to decide whether to
 * log. Each getter built on getSettingsSecureInt falls back to its default when the read fails, so
 * callers get a value instead of an exception.
 */
package com.vivo.systemlighteffect.gyroscope;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import com.vivo.fastrenderengine.ambient.IntBuilderLogger;
import com.vivo.fastrenderengine.utils.EngineDebugUtils;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.ReflectUtils;

public class SensorAngleUtils {

    static final String POWER_SAVE_TYPE = "power_save_type";

    /**
     * 低功耗模式
     */
    static final int POWER_SAVE_TYPE_LOW = 2;

    /**
     * 普通功耗模式
     */
    static final int POWER_SAVE_TYPE_NORMAL = 1;

    private static final String TAG = "SensorAngleUtils";

    /**
     * Written by debugSensor; SensorAngleFrameCallback and SensorData read it to gate verbose
     * logs.
     */
    public static boolean logDebug = false;

    /**
     * Maps an angle into [-60, 60]. Near-level angles pass through, and angles past ±90 are
     * reflected toward zero, so flipping the device reverses direction. Examples: 45 → 45, 75 →
     * 60, 150 → 30, -170 → -10.
     */
    public static float convertRotateAngle(float angle) {
        final float ang180 = normalizeAngle180(angle);

        // 三段式映射
        if (ang180 < -90) { // -180到-90：接近180度翻转，反向转绿色
            return Math.max(-180 - ang180, -60);
        } else if (ang180 < 0) { // -90到0：接近水平，维持旋转角度
            return Math.max(ang180, -60);
        } else if (ang180 < 90) { // 0到90：接近水平，维持旋转角度
            return Math.min(ang180, 60);
        } else { // 90到180：接近180度翻转，反向转红色
            return Math.min(180 - ang180, 60);
        }
    }

    public static boolean debugSensor(Context context) {
        // This refreshes logDebug on every call, even when engine debug is off. The return value
        // needs both engine debug and the sensor setting.
        int logFlag = getSettingsSecureInt(context, "persist.debug.sensor.log", 0);
        logDebug = logFlag == 1;

        return EngineDebugUtils.isEnableDebug()
                && getSettingsSecureInt(context, "persist.debug.sensor", 0) == 1;
    }

    /**
     * 获取 Application Context，获取不到时返回传入的 context
     *
     * @param context 上下文
     * @return Application Context
     */
    public static Context getAppLicationContext(Context context) {
        // Returns null only for a null context. Otherwise it falls back to the given context when
        // no application context is available.
        Context cxt = null;

        if (context != null) {
            if (context instanceof Application) {
                cxt = context;
            } else {
                Context applicationContext = context.getApplicationContext();
                if (applicationContext != null) {
                    cxt = applicationContext;
                } else {
                    cxt = context;
                }
            }
        }

        return cxt;
    }

    /**
     * The defaults of these getSensor* readers match the field defaults in SensorConfig.
     */
    public static int getSensorAngle(Context context) {
        return getSettingsSecureInt(context, "persist.debug.sensor.angle", 3);
    }

    public static int getSensorAxis(Context context) {
        return getSettingsSecureInt(context, "persist.debug.sensor.axis", 0);
    }

    public static int getSensorDelay(Context context) {
        return getSettingsSecureInt(context, "persist.debug.sensor.delay", 1);
    }

    public static int getSensorMode(Context context) {
        return getSettingsSecureInt(context, "persist.debug.sensor.mode", 1);
    }

    public static int getSensorType(Context context) {
        return getSettingsSecureInt(context, "persist.debug.sensor.type", 66629);
    }

    public static int getSensorUiFps(Context context) {
        return getSettingsSecureInt(context, "persist.debug.sensor.ui_fps", 30);
    }

    public static boolean getSensorUiRefresh(Context context) {
        // Outside engine debug mode, refresh is always on; the setting is consulted only in debug
        // mode.
        if (!EngineDebugUtils.isEnableDebug()) {
            return true;
        }
        return getSettingsSecureInt(context, "persist.debug.sensor.ui_refresh", 1) == 1;
    }

    /**
     * Catches Throwable, so a null context or a resolver failure is logged and yields defaultValue
     * instead of throwing.
     */
    public static int getSettingsSecureInt(Context context, String name, int defaultValue) {
        try {
            return Settings.Secure.getInt(context.getContentResolver(), name, defaultValue);
        } catch (Throwable throwable) {
            LogUtils.e(TAG, "getSettingsSecureInt(): " + name, throwable);
        }

        return defaultValue;
    }

    public static boolean isContextUsable(Context context) {
        boolean isUsable = true;

        if (context == null) {
            isUsable = false;
        } else if (context.getApplicationContext() != context) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isFinishing() || activity.isDestroyed()) {
                    isUsable = false;
                }
            }
        }

        return isUsable;
    }

    /**
     * 判断是否为省电模式
     *
     * @param context 上下文
     * @return 如果为省电模式，则返回true
     */
    public static boolean isPowerSaveMode(Context context) {
        boolean isPowerSave = false;

        if (context != null) {
            isPowerSave = isPowerSaveMode(context.getContentResolver());
        }

        return isPowerSave;
    }

    /**
     * 判断是否为省电模式
     *
     * @param contentResolver 解析器
     * @return 是则true
     */
    public static boolean isPowerSaveMode(ContentResolver contentResolver) {
        // Only the value 2 means power saving. A missing or unreadable setting reads as normal
        // (1), so the method returns false.
        int powerType = POWER_SAVE_TYPE_NORMAL;
        boolean result;

        try {
            powerType = Settings.Secure.getInt(contentResolver, POWER_SAVE_TYPE,
                    POWER_SAVE_TYPE_NORMAL);
        } catch (Exception e) {
            LogUtils.e(TAG, "isPowerSaveMode(): " + e);
        }
        result = powerType == POWER_SAVE_TYPE_LOW;

        return result;
    }

    public static boolean isSensorDisable(Context context) {
        // Always false unless engine debug is enabled.
        return EngineDebugUtils.isEnableDebug()
                && getSettingsSecureInt(context, "persist.debug.sensor.disable", 0) == 1;
    }

    public static void setMaterialSuppressedGpuFreq(
            Object thisObj, boolean suppressed, int timeoutMillis) {
        // Debug logging attaches a new Throwable to record the caller's stack. Otherwise the
        // message is built without the timeout, and the timeout is passed separately to
        // IntBuilderLogger.
        if (logDebug) {
            LogUtils.e(TAG, "setMaterialSuppressedGpuFreq(): viewRootImpl=" + thisObj
                    + ", suppress=" + suppressed + ", timeout=" + timeoutMillis,
                    new Throwable());
        } else {
            IntBuilderLogger.logBuiltInt(new StringBuilder()
                            .append("setMaterialSuppressedGpuFreq(): viewRootImpl=")
                            .append(thisObj)
                            .append(", suppress=")
                            .append(suppressed)
                            .append(", timeout="),
                    timeoutMillis, TAG);
        }
        // The method is looked up by name with a (boolean, int) signature on whatever object is
        // passed. A null object skips the call but is still logged.
        if (thisObj != null) {
            ReflectUtils.invokeMethod(thisObj, "setMaterialSuppressedGpuFreq",
                    new Class[]{boolean.class, int.class}, new Object[]{
                            suppressed, timeoutMillis});
        }
    }

    /**
     * 将任意角度转换为 0 ~ 360 度
     *
     * @param angle 角度
     * @return 0 ~ 360 度
     */
    public static float normalizeAngle(float angle) {
        // Java % keeps the dividend's sign, so negative results are shifted up: -30 → 330, 725 →
        // 5, 360 → 0.
        float normalized = angle % 360f;
        if (normalized < 0) {
            normalized += 360f;
        }
        return normalized;
    }

    /**
     * 将任意角度转换为 -180度 ~ 180 度
     *
     * @param angle 角度
     * @return -180度 ~ 180 度
     */
    public static float normalizeAngle180(float angle) {
        // The result lies in [-180, 180], and both ends can occur: 190 → -170, -200 → 160, 540 →
        // 180, and -180 stays -180.
        float normalized = angle % 360f;
        if (normalized > 180f) {
            normalized -= 360f;
        } else if (normalized < -180f) {
            normalized += 360f;
        }
        return normalized;
    }
}
