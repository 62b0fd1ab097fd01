/*
 * Callback receiving each animation frame's time and its progress fraction.
 */
package com.vivo.systemlighteffect.gyroscope;

/**
 * 角度更新回调
 *
 */
public interface AngleUpdateListener {
    void onUpdate(long frameTimeNanos, float fraction);
}
