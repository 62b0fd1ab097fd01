/*
 * Animation end callback that forwards onEnd to a wrapped callback, so a null callback can be
 * passed where a non-null one is expected.
 */
package com.vivo.fastrenderengine.effect4;

import com.vivo.fastrenderengine.animation.Animation;

/**
 * 转发动画结束回调，回调可为空
 *
 */
public final class EndCallbackWrapper implements Animation.EndCallback {

    public final Animation.EndCallback callback;

    /**
     * 构造属性
     *
     * @param callback callback
     */
    public EndCallbackWrapper(Animation.EndCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onEnd() {
        // With no wrapped callback the end event is dropped.
        if (callback != null) {
            callback.onEnd();
        }
    }
}
