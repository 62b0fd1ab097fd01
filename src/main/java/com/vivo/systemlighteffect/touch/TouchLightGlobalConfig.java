/*
 * Keeps a process-wide cache of touch-light settings read from the system settings tables, and
 * passes refreshes to registered listeners. ensureInitialized re-reads every cached value at most
 * once per five seconds and, on its first call with a non-null context, registers content
 * observers for each setting on the main looper. RenderSettingsObserver then re-reads the render
 * flag through refreshRenderEnabled on change. Readers such as the touch router see only the
 * volatile cached fields, so these keep their defaults until a refresh runs. Listeners are held
 * weakly under listenersLock; each notify pass prunes collected ones and calls refreshAppearance
 * on the rest.
 */
package com.vivo.systemlighteffect.touch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vivo.fastrenderengine.touchlight.TouchLightEffectAdapter;
import com.vivo.fastrenderengine.touchlight.TouchLightLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 全局配置管理器。
 * 按配置类型组织：设置刷新、状态缓存、Observer 注册、监听器分发。
 */
public abstract class TouchLightGlobalConfig {

    // region 状态字段（volatile）
    public static volatile boolean   initialized;
    /**
     * Uptime in milliseconds of the last settings read; starting at 0, the first call refreshes
     * unless uptime is still under 5000 ms.
     */
    public static volatile long      lastRefreshTime;
    /**
     * True only when realtime_blur_state and vivo_touch_light_state are both nonzero; a missing
     * setting reads as 1, so absent settings leave rendering on.
     */
    public static volatile boolean   renderEnabled  = true;
    public static volatile boolean   nightMode      = false;
    /**
     * Default 2 matches both the fallback of the settings read and the value restored when that
     * read fails.
     */
    public static volatile int       materialLevel  = 2;
    public static volatile boolean   powerSaveMode  = false; // 省电模式（power_save_type == 2）
    // endregion

    // region 监听器
    public static final Object       settingsLock  = new Object();
    /**
     * Weak references, so a listener is dropped once nothing else holds it; callers must keep
     * their own strong reference.
     */
    public static final ArrayList<WeakReference<TouchLightListener>> listeners = new ArrayList<>();
    /**
     * Guards every read and write of listeners, including the whole notify passes.
     */
    public static final Object       listenersLock = new Object();
    // endregion

    // region 设置刷新与 Observer 注册
    public static void ensureInitialized(Context context) {
        if (context == null) {
            TouchLightLog.warn("[TL-GlobalConfig] ensureInitialized: context=null, skip");
            return;
        }
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            appContext = context;
            TouchLightLog.warn("[TL-GlobalConfig] ensureInitialized: appContext=null, fallback to context");
        }

        // Throttle example: reads at uptime 12000 and 17000, while a call at 15000 only logs and
        // skips. The throttle covers only these reads; the observer registration below is still
        // checked on every call.
        long now = android.os.SystemClock.uptimeMillis();
        if (now - lastRefreshTime >= 5000) {
            lastRefreshTime = now;
            // Each setting is read in its own try, so one failure leaves the others updated;
            // failures restore defaults of rendering on, night mode off, material level 2 and
            // power save off.
            try {
                int blurEnabled = android.provider.Settings.System.getInt(appContext.getContentResolver(),
                        "realtime_blur_state", 1);
                int lightEnabled = android.provider.Settings.Secure.getInt(appContext.getContentResolver(),
                        "vivo_touch_light_state", 1);
                renderEnabled = (blurEnabled != 0) && (lightEnabled != 0);
            } catch (Exception e) {
                renderEnabled = true;
                TouchLightLog.debug("[TL-GlobalConfig] refreshSettings: read renderEnabled failed: " + e.getMessage());
            }
            try {
                int ns = android.provider.Settings.System.getInt(appContext.getContentResolver(),
                        "vivo_nightmode_used", 0);
                // Only a stored value of exactly 1 turns night mode on.
                nightMode = (ns == 1);
                TouchLightLog.debug("[TL-GlobalConfig] refreshSettings: vivo_nightmode_used=" + ns + " → sNightMode=" + nightMode);
            } catch (Exception e) {
                nightMode = false;
                TouchLightLog.debug("[TL-GlobalConfig] refreshSettings: read nightMode failed: " + e.getMessage());
            }
            try {
                materialLevel = android.provider.Settings.Secure.getInt(appContext.getContentResolver(),
                        "vivo_textures_effects_state", 2);
                TouchLightLog.debug("[TL-GlobalConfig] refreshSettings: materialLevel=" + materialLevel);
            } catch (Exception e) {
                materialLevel = 2;
                TouchLightLog.debug("[TL-GlobalConfig] refreshSettings: read materialLevel failed: " + e.getMessage());
            }
            try {
                int psType = android.provider.Settings.Secure.getInt(appContext.getContentResolver(),
                        "power_save_type", 1);
                // Only type 2 counts as power save; the default 1 and any other value leave it
                // off.
                powerSaveMode = (psType == 2);
                TouchLightLog.debug("[TL-GlobalConfig] refreshSettings: power_save_type=" + psType + " → sPowerSaveMode=" + powerSaveMode);
            } catch (Exception e) {
                powerSaveMode = false;
                TouchLightLog.debug("[TL-GlobalConfig] refreshSettings: read powerSaveMode failed: " + e.getMessage());
            }
        } else {
            TouchLightLog.debug("[TL-GlobalConfig] ensureInitialized: throttled (last=" + lastRefreshTime + ", now=" + now + "), skip refreshSettings");
        }

        // Double-checked with the volatile flag so the observers are registered once per process,
        // using the application context of the first call that gets here.
        if (!initialized) {
            synchronized (settingsLock) {
                if (!initialized) {
                    // Callbacks run on the main looper, so onChange and the refresh it triggers
                    // happen on the main thread. Each registration passes false for descendants,
                    // so only the exact setting URI is watched.
                    Handler handler = new Handler(Looper.getMainLooper());
                    // Watches only realtime_blur_state, yet refreshRenderEnabled re-reads both
                    // flags, so a change there also picks up the current vivo_touch_light_state.
                    RenderSettingsObserver renderObserver = new RenderSettingsObserver(handler, appContext);
                    appContext.getContentResolver().registerContentObserver(
                            android.provider.Settings.System.getUriFor("realtime_blur_state"), false, renderObserver);
                    ConfigRefreshObserver configObserver = new ConfigRefreshObserver(handler, appContext);
                    appContext.getContentResolver().registerContentObserver(
                            android.provider.Settings.Secure.getUriFor("vivo_touch_light_state"), false, configObserver);
                    NightModeObserver nightModeObserver = new NightModeObserver(handler, appContext);
                    appContext.getContentResolver().registerContentObserver(
                            android.provider.Settings.System.getUriFor("vivo_nightmode_used"), false, nightModeObserver);
                    TextureEffectObserver textureObserver = new TextureEffectObserver(handler, appContext);
                    appContext.getContentResolver().registerContentObserver(
                            android.provider.Settings.Secure.getUriFor("vivo_textures_effects_state"), false, textureObserver);
                    DebugModeObserver debugObserver = new DebugModeObserver(handler, appContext);
                    appContext.getContentResolver().registerContentObserver(
                            android.provider.Settings.System.getUriFor("vivo_touch_light_debug"), false, debugObserver);
                    PowerSaveObserver powerSaveObserver = new PowerSaveObserver(handler, appContext);
                    appContext.getContentResolver().registerContentObserver(
                            android.provider.Settings.Secure.getUriFor("power_save_type"), false, powerSaveObserver);
                    // Set last inside the lock, so a thread passing the outer check never sees
                    // true before all six observers are registered.
                    initialized = true;
                }
            }
        }
    }

    // endregion

    // region 缓存读取（只读）
    public static boolean isDeskMode() {
        // Constant false, so the router's desk-mode gate never stops events.
        return false;
    }

    public static boolean isPowerSaveMode() {
        return powerSaveMode;
    }

    public static boolean isRenderEnabled() {
        return renderEnabled;
    }

    public static boolean isNightMode() {
        return nightMode;
    }

    public static int getMaterialLevel() {
        return materialLevel;
    }

    // endregion

    // region 监听器注册
    public static void registerListener(TouchLightListener listener) {
        // The identity check keeps one entry per listener, so registering twice gives one refresh
        // per pass.
        synchronized (listenersLock) {
            for (WeakReference<TouchLightListener> ref : listeners) {
                if (ref.get() == listener) return;
            }
            listeners.add(new WeakReference<>(listener));
        }
    }

    public static void unregisterListener(TouchLightListener listener) {
        // Also prunes entries whose listener was collected.
        synchronized (listenersLock) {
            Iterator<WeakReference<TouchLightListener>> it = listeners.iterator();
            while (it.hasNext()) {
                TouchLightListener l = it.next().get();
                if (l == null || l == listener) it.remove();
            }
        }
    }
    // endregion

    // region 监听器分发
    public static void notifyPowerSaveModeChanged(boolean enabled) {
        // Every live listener must be a TouchLightEffectAdapter, or the cast fails. refreshAppearance runs
        // under listenersLock while the list is being iterated, so registering or unregistering
        // from inside it breaks the iteration.
        synchronized (listenersLock) {
            Iterator<WeakReference<TouchLightListener>> it = listeners.iterator();
            while (it.hasNext()) {
                TouchLightListener l = it.next().get();
                if (l == null) {
                    it.remove();
                    continue;
                }
                TouchLightEffectAdapter proxy = (TouchLightEffectAdapter) l;
                // The enabled argument appears only in this log line; each adapter's
                // refreshAppearance is called the same way whatever its value.
                TouchLightLog.debug("[TL-PowerSave] onPowerSaveModeChanged: " + enabled);
                proxy.effect.refreshAppearance();
            }
        }
    }

    /**
     * Same pass as notifyPowerSaveModeChanged without the log: prune collected entries, then
     * refresh the rest.
     */
    public static void notifyListeners() {
        synchronized (listenersLock) {
            Iterator<WeakReference<TouchLightListener>> it = listeners.iterator();
            while (it.hasNext()) {
                TouchLightListener l = it.next().get();
                if (l == null) {
                    it.remove();
                    continue;
                }
                TouchLightEffectAdapter proxy = (TouchLightEffectAdapter) l;
                proxy.effect.refreshAppearance();
            }
        }
    }

    /** 通知所有 listeners 更新夜照状态 */
    public static void dispatchRenderEnabled(boolean enabled) {
        // Writes the argument into each adapter's effect.systemNightMode; the cached renderEnabled
        // and nightMode fields here are not changed.
        synchronized (listenersLock) {
            Iterator<WeakReference<TouchLightListener>> it = listeners.iterator();
            while (it.hasNext()) {
                TouchLightListener l = it.next().get();
                if (l == null) {
                    it.remove();
                    continue;
                }
                TouchLightEffectAdapter proxy = (TouchLightEffectAdapter) l;
                // The flag is written before refreshAppearance, so the refresh sees the new value.
                proxy.effect.systemNightMode = enabled;
                proxy.effect.refreshAppearance();
            }
        }
    }

    // endregion

    // region Observer 回调入口（供内部 Observer 调用）
    public static void refreshRenderEnabled(Context context) {
        // Not throttled and leaves lastRefreshTime alone. On a failed read the previous value
        // stays, whereas ensureInitialized resets it to true.
        try {
            int blurEnabled = android.provider.Settings.System.getInt(context.getContentResolver(),
                    "realtime_blur_state", 1);
            int lightEnabled = android.provider.Settings.Secure.getInt(context.getContentResolver(),
                    "vivo_touch_light_state", 1);
            renderEnabled = (blurEnabled != 0) && (lightEnabled != 0);
        } catch (Exception e) {
            // 忽略
        }
    }

    // endregion

}
