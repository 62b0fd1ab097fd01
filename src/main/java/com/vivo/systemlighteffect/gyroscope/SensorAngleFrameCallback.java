/*
 * Drives a SensorAngleAnimator one frame at a time on the Choreographer, reading and writing the
 * animator's fields directly. Each frame is first throttled against the animator's frame interval.
 * Time since start is then turned into a 0–1 fraction for the update listener. The callback
 * reposts itself until the duration is reached, then reports 1, calls stop and stops reposting.
 */
package com.vivo.systemlighteffect.gyroscope;

import android.view.Choreographer;

import com.vivo.fastrenderengine.utils.LogUtils;

/**
 * 角度更新动画回调
 *
 */
public final class SensorAngleFrameCallback implements Choreographer.FrameCallback {

    public final SensorAngleAnimator animator;

    public SensorAngleFrameCallback(SensorAngleAnimator animator) {
        this.animator = animator;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        // A stopped animator ends the chain, because nothing is reposted.
        if (!animator.mIsRunning) {
            return;
        }
        long currentTime = frameTimeNanos / 1000000L;
        long elapsed = currentTime - animator.mLastUpdateTimeMs;

        if (SensorAngleUtils.logDebug) {
            LogUtils.d("SensorAngleAnimator", "doFrame(): currentTimeMs=" + currentTime
                    + ", lastUpdateTime=" + animator.mLastUpdateTimeMs + ", elapsedMs=" + elapsed
                    + ", frameInterval=" + animator.mFrameIntervalMs + ", frameTimeNanos="
                    + frameTimeNanos);
        }

        // With a 33 ms interval, frames arriving less than 26.4 ms after the last update are
        // skipped but still rescheduled.
        if (elapsed < animator.mFrameIntervalMs * 0.8) {
            // 距上次更新不足帧间隔的 80% → 等下一帧
            Choreographer.getInstance().postFrameCallback(this);
        } else {
            long elapsedTime = currentTime - animator.mStartTime;
            // mStartTime and mDuration are treated as milliseconds. With start 1000 and duration
            // 500, a frame at 1250 gives fraction 0.5, and any frame at 1500 or later is clamped
            // to 1.
            if (elapsedTime >= animator.mDuration) {
                animator.mCurrentFraction = 1f;
                if (animator.mUpdateListener != null) {
                    animator.mLastUpdateTimeMs = currentTime;
                    animator.mUpdateListener.onUpdate(frameTimeNanos, 1f);
                }
                animator.stop();
                return;
            } else {
                animator.mCurrentFraction = (float) elapsedTime / animator.mDuration;
                if (animator.mUpdateListener != null) {
                    animator.mLastUpdateTimeMs = currentTime;
                    animator.mUpdateListener.onUpdate(
                            frameTimeNanos, animator.mCurrentFraction);
                }
            }
            Choreographer.getInstance().postFrameCallback(this);
        }
    }
}
