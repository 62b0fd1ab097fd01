/*
 * Runs once per animation frame and advances the driver's light physics. When no light is active,
 * it stops the effect's frame loop a single time, and it clears frameLoopRunning so that later
 * empty frames return at once. An effect that is not initialised, or a missing driver, skips the
 * frame. The trace section always closes in finally.
 */
package com.vivo.fastrenderengine.touchlight;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.utils.TraceUtils;

/**
 * 帧回调：每帧更新光效物理状态，无活跃光效时停止帧循环。
 */
public final class TouchLightFrameCallback implements Animation.UpdateCallbackExt {
    public final TouchLightEffect effect;

    public TouchLightFrameCallback(TouchLightEffect effect) {
        this.effect = effect;
    }

    @Override
    public void onUpdate(float intervalTime, int pendingTime) {
        TraceUtils.traceBegin("[LightEffect]TL#onTick");
        try {
            if (!effect.initialized) return;
            LightPhysicsDriver driver = effect.driver;
            if (driver == null) return;
            if (driver.getActiveCount() == 0) {
                if (!effect.frameLoopRunning) { return; }
                // 无活跃光效：停止帧循环
                effect.frameLoopRunning = false;
                effect.stop();
                TouchLightLog.debug("[TL-Renderer] frame loop stopped");
                return;
            }
            effect.driver.updatePhysics();
        } finally {
            TraceUtils.traceEnd();
        }
    }
}
