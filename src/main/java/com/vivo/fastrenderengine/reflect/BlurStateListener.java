package com.vivo.fastrenderengine.reflect;

/**
 * 实时模糊状态回调接口
 *
 * 当系统级实时模糊功能的状态发生变化时，通知注册的监听者。
 * 调用位置：BlurStateObserver 的 onChange 回调中
 */
public interface BlurStateListener {
    /**
     * 实时模糊状态变化回调
     *
     * @param state 模糊状态（1=开启）
     */
    void onBlurStateChanged(int state);
}
