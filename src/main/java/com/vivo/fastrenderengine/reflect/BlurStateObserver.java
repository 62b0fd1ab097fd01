package com.vivo.fastrenderengine.reflect;

import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

/**
 * 实时模糊状态内容观察者
 *
 * 监听 Settings.System 中 realtime_blur_state 的变化，当状态
 * 发生变化时，通知所有注册的 BlurStateListener 回调
 */
public final class BlurStateObserver extends ContentObserver {
    /** 所属 Registry 引用 */
    public final RealtimeBlurRegistry registry;
    /** The state this registry's listeners last heard; it starts from the shared blurState. */
    public int blurState = RealtimeBlurRegistry.blurState;

    public BlurStateObserver(RealtimeBlurRegistry registry, Handler handler) {
        super(handler);
        this.registry = registry;
    }

    /**
     * Runs on the Handler given to the constructor, which RealtimeBlurRegistry binds to the main
     * looper.
     */
    @Override
    public final void onChange(boolean selfChange) {
        RealtimeBlurRegistry reg = registry;
        // After detach the registry's view is null, so late change notifications do nothing.
        if (reg.view != null) {
            int state = Settings.System.getInt(
                    reg.view.getContext().getContentResolver(),
                    "realtime_blur_state", 1);
            // Listeners are notified only when the value differs from the one this registry's
            // listeners last heard, so every registry hears a change; a missing setting reads as 1.
            if (state != blurState) {
                blurState = state;
                RealtimeBlurRegistry.blurState = state;
                for (BlurStateListener l : reg.listeners) {
                    l.onBlurStateChanged(state);
                }
            }
        }
    }
}
