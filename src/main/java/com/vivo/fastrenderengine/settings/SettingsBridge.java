/*
 * Reads debug parameter values from Settings.System and forwards each changed value, parsed to its
 * declared type, to TouchLightEffect.onDebug. syncFromSettings first checks the debug switch. It
 * then walks paramDefs, reads "se_tl_" plus each key, skips empty or unchanged values, parses by
 * def.type and dispatches. appliedValues holds the last raw string that was dispatched for each
 * setting name, and it is the only state shared between calls. SettingsObserver calls
 * syncFromSettings(false) on each change unless paused is set.
 */
package com.vivo.fastrenderengine.settings;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.vivo.fastrenderengine.touchlight.TouchLightEffect;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.systemlighteffect.debugserver.EffectParamDef;

import java.util.HashMap;
import java.util.List;

/**
 * 桥接层：读取 Settings.System 参数变化，分发到 TouchLightEffect.onDebug()
 */
public final class SettingsBridge {

    private static final String TAG = "TL-SettingsBridge";
    /**
     * Each setting name is this prefix plus the definition's key, so a def with key "alpha" is
     * read from "se_tl_alpha"; appliedValues is keyed by that full name.
     */
    private static final String PREFIX = "se_tl_";
    /** 调试开关 key：值为 "1" 或 "true" 时启用调试功能。 */
    private static final String DEBUG_ENABLE_KEY = "se_tl_debug_enable";

    public final Context appContext;
    public final TouchLightEffect callback;
    /**
     * Raw list whose elements are cast to EffectParamDef during sync; the cast sits outside any
     * try, so a non-EffectParamDef element throws out of syncFromSettings.
     */
    public final List paramDefs;
    public final Handler handler;
    /**
     * Maps full setting name to the last raw string that onDebug accepted; a non-forced sync with
     * debugging off clears it, so after re-enabling every value is dispatched again even if
     * unchanged.
     */
    public final HashMap appliedValues = new HashMap();

    public SettingsObserver observer;

    /**
     * Checked only by SettingsObserver.onChange; a direct syncFromSettings call ignores it.
     */
    public boolean paused = false;

    /**
     * Set when the effect is released; a detached bridge is not synced again on attach.
     */
    public boolean detached = false;

    public SettingsBridge(Context context, TouchLightEffect callback, List paramDefs) {
        // Prefers the longer-lived application context, falling back to the given context when
        // getApplicationContext returns null.
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.callback = callback;
        this.handler = new Handler(Looper.getMainLooper());
        this.paramDefs = paramDefs;
    }

    /**
     * 读取 Settings.System 的所有参数行，对比上次值，有变化则分发到 {@link TouchLightEffect#onDebug(int, Object)}。
     */
    public void syncFromSettings(boolean force) {
        // 调试开关未打开 → 不下发
        boolean debugEnabled = false;
        // Any failure reading the switch leaves debugEnabled false, so the sync behaves as if
        // debugging were off.
        try {
            String v = Settings.System.getString(appContext.getContentResolver(), DEBUG_ENABLE_KEY);
            debugEnabled = "1".equals(v) || "true".equalsIgnoreCase(v);
        } catch (Throwable ignored) {
        }
        if (!debugEnabled) {
            // A forced call with debugging off returns without clearing, so the cache survives;
            // only non-forced calls reset it.
            if (!force) {
                appliedValues.clear(); // 关闭时清空，下次全量分发
            }
            return;
        }

        final ContentResolver cr = appContext.getContentResolver();
        if (cr == null) {
            return;
        }
        for (int i = 0; i < paramDefs.size(); i++) {
            EffectParamDef def = (EffectParamDef) paramDefs.get(i);
            // Definitions with a negative effectOpId have no effect operation to target and are
            // never read.
            if (def.effectOpId < 0) {
                continue; // 无真实 effect 映射，跳过
            }

            String fullKey = PREFIX + def.key;
            String value;
            try {
                value = Settings.System.getString(cr, fullKey);
            } catch (Throwable t) {
                continue; // Settings 读取失败，跳过
            }
            // A missing (null) or empty setting is skipped and leaves its cached value untouched.
            if (TextUtils.isEmpty(value)) {
                continue;
            }

            String lastValue = (String) appliedValues.get(fullKey);
            // lastValue is null for keys not yet applied, so they always pass; force re-dispatches
            // values equal to the cached one.
            if (!force && value.equals(lastValue)) {
                continue; // 未变化，跳过（除非 force）
            }

            // 解析 value 为正确类型
            Object parsed;
            try {
                String type = def.type;
                // A null def.type makes the String switch throw NullPointerException, which the
                // catch below logs as a parse failure.
                switch (type) {
                    case "float":
                        // Values are trimmed first, so " 1.5 " gives 1.5f; a bad number throws
                        // NumberFormatException, caught below.
                        parsed = Float.parseFloat(value.trim());
                        break;
                    case "int":
                        parsed = Integer.parseInt(value.trim());
                        break;
                    case "bool":
                        // bool cannot fail: "1" or any case of "true" gives true, anything else
                        // false.
                        parsed = "1".equals(value.trim()) || "true".equalsIgnoreCase(value.trim());
                        break;
                    case "color":
                        parsed = parseColor(value.trim());
                        break;
                    case "float[]":
                        // Elements are trimmed one by one: "1, 2.5 ,3" gives {1f, 2.5f, 3f};
                        // "1,2," drops the trailing empty part, while "1,,2" throws and the whole
                        // value is skipped.
                        String[] fp = value.split(",");
                        float[] fArr = new float[fp.length];
                        for (int j = 0; j < fp.length; j++) {
                            fArr[j] = Float.parseFloat(fp[j].trim());
                        }
                        parsed = fArr;
                        break;
                    case "int[]":
                        String[] ip = value.split(",");
                        int[] iArr = new int[ip.length];
                        for (int j = 0; j < ip.length; j++) {
                            iArr[j] = Integer.parseInt(ip[j].trim());
                        }
                        parsed = iArr;
                        break;
                    case "enum":
                        // enum is dispatched as its Integer index, the same way as int.
                        parsed = Integer.parseInt(value.trim());
                        break;
                    default:
                        LogUtils.w(TAG, "unsupported type: " + def.type + " key=" + def.key);
                        // This continue advances the for loop, so an unsupported type dispatches
                        // nothing and is not cached.
                        continue;
                }
            } catch (Throwable t) {
                // Nothing is cached on a parse failure, so the same raw value is parsed again on
                // every later sync.
                LogUtils.w(TAG, "parse failed key=" + def.key + " raw=" + value + " err=" + t.getMessage());
                continue;
            }

            // 调用 effect 的 onDebug
            try {
                // parsed is a boxed Float, Integer (also for color and enum) or Boolean, or a
                // float[] or int[] array.
                callback.onDebug(def.effectOpId, parsed);
                LogUtils.d(TAG, "apply " + def.key + " = " + value);
            } catch (Throwable t) {
                // Skipping the cache update here means the same value is retried on the next sync.
                LogUtils.w(TAG, "onDebug failed key=" + def.key + " err=" + t.getMessage());
                continue;
            }
            // 仅成功分发后才记录，下次跳过未变值；失败时重试不进入此行
            appliedValues.put(fullKey, value);
        }
    }

    /**
     * 解析颜色值字符串：#RRGGBB / #AARRGGBB / 0xAARRGGBB / 十进制整数。
     */
    public static int parseColor(String v) {
        // Hex forms go to Color.parseColor, which accepts #RRGGBB (alpha set to 0xFF) or
        // #AARRGGBB; "0xFF00FF00" is rewritten to "#FF00FF00". Other lengths throw
        // IllegalArgumentException.
        if (v.startsWith("#") || v.startsWith("0x") || v.startsWith("0X")) {
            String s = (v.startsWith("0x") || v.startsWith("0X")) ? "#" + v.substring(2) : v;
            return Color.parseColor(s);
        }
        // Decimal is parsed as a long and then truncated to its low 32 bits, so "4294901760"
        // (0xFFFF0000) becomes -65536, opaque red, and "-16777216" is opaque black.
        return (int) Long.parseLong(v);
    }
}
