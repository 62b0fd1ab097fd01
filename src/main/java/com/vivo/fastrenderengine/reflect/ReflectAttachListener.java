/*
 * Tears down the effect view's capture and blur-setting state when the anchor view leaves its
 * window, then empties the shared mesh cache; attaching does nothing.
 */
package com.vivo.fastrenderengine.reflect;

import android.view.View;

import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.systemlighteffect.reflect.ScreenCaptureHelper;

/**
 * 反射光附着/分离监听器
 *
 * 监听锚定视图（anchorView）与窗口的附着/分离事件：
 * 分离时注销截屏 Helper、清理实时模糊注册表、清空 Mesh 网格缓存
 * 附着时无操作
 */
public final class ReflectAttachListener implements View.OnAttachStateChangeListener {
    /** 所属反射光效果引用 */
    public final ReflectLightEffect owner;

    public ReflectAttachListener(ReflectLightEffect owner) {
        this.owner = owner;
    }

    @Override
    public final void onViewAttachedToWindow(View v) {}

    @Override
    public final void onViewDetachedFromWindow(View v) {
        ScreenCaptureHelper.unregisterHelper(owner.effectView);
        // forView creates and stores a registry when none exists, so in that case the block below
        // removes that new registry again.
        RealtimeBlurRegistry registry = RealtimeBlurRegistry.forView(owner.effectView);
        // Holding the registry's lock keeps addListener, which locks the same object, from
        // creating an observer midway through this teardown.
        synchronized (registry) {
            if (registry.view != null) {
                if (registry.observer != null) {
                    registry.view.getContext().getContentResolver()
                            .unregisterContentObserver(registry.observer);
                }
                RealtimeBlurRegistry.registries.remove(registry.view);
                // A null view makes BlurStateObserver.onChange ignore further callbacks and makes
                // a repeated detach skip this block.
                registry.view = null;
            }
        }
        ReflectMeshCache cache = ReflectMeshCache.get();
        int size = cache.entries.size();
        cache.entries.clear();
        LogUtils.d("ReflectMeshCache", "clear: clearedSize=" + size);
    }
}
