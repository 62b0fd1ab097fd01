package com.vivo.fastrenderengine.reflect;

import android.content.ContentResolver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 实时模糊状态注册表
 *
 * 管理系统级实时模糊（Realtime Blur）功能的开关状态，并支持注册状态变化监听器
 *
 * 生命周期：每个 View 对应一个独立的 Registry 实例，存储在静态 ConcurrentHashMap 中
 */
public final class RealtimeBlurRegistry {
    /** 当前模糊状态：1=开启（从系统 Settings.System 读取） */
    public static int blurState = 1;
    /** 全局注册表缓存，按 View 区分不同实例 */
    public static final ConcurrentHashMap<View, RealtimeBlurRegistry> registries = new ConcurrentHashMap<>();
    /** 状态变化监听器列表 */
    public final CopyOnWriteArrayList<BlurStateListener> listeners = new CopyOnWriteArrayList<>();
    /** 内容观察者，监听系统设置中实时模糊开关的变化 */
    public BlurStateObserver observer;
    /** 当前关联的 View */
    public View view;

    /**
     * Use forView instead of calling this directly, so each View keeps at most one registry in
     * registries.
     */
    public RealtimeBlurRegistry(View view) {
        this.view = view;
    }

    /**
     * 获取指定 View 的 Registry 实例
     * 线程安全的懒初始化，双重检查锁定确保每个 View 只创建一个实例
     *
     * @param view 宿主 View
     * @return 对应的 Registry 实例
     */
    public static RealtimeBlurRegistry forView(View view) {
        // The unlocked check is the fast path; the second check under the lock keeps two threads
        // from each putting a registry for the same view.
        if (!registries.containsKey(view)) {
            synchronized (registries) {
                if (!registries.containsKey(view)) {
                    RealtimeBlurRegistry registry = new RealtimeBlurRegistry(view);
                    registries.put(view, registry);
                    return registry;
                }
            }
        }
        // Also reached when another thread created the registry between the two checks.
        return registries.get(view);
    }

    /**
     * 注册实时模糊状态变化监听器
     * 首次注册时自动创建 ContentObserver 并监听系统设置表变化
     *
     * @param listener 状态变化回调
     */
    public final synchronized void addListener(BlurStateListener listener) {
        // A null listener is ignored and does not create the observer.
        if (listener == null) {
            return;
        }
        // The observer is created lazily on the first non-null listener and registered once per
        // registry. It is posted to the main looper, so listener callbacks run on the main thread.
        if (observer == null) {
            ContentResolver resolver = view.getContext().getContentResolver();
            observer = new BlurStateObserver(this, new Handler(Looper.getMainLooper()));
            resolver.registerContentObserver(
                    Settings.System.getUriFor("realtime_blur_state"),
                    false, observer);
        }
        // A listener that is already registered is not added a second time.
        listeners.addIfAbsent(listener);
    }
}
