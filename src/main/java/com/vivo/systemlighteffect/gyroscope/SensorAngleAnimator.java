/*
 * Holds the running flag, frame timing and fraction of an angle animation, which
 * SensorAngleFrameCallback reads and advances each frame.
 */
package com.vivo.systemlighteffect.gyroscope;

import android.view.Choreographer;

/**
 * 角度更新动画: state read and advanced by SensorAngleFrameCallback on each frame.
 */
public final class SensorAngleAnimator {

    boolean mIsRunning;

    long mLastUpdateTimeMs;

    long mFrameIntervalMs;

    long mStartTime;

    long mDuration;

    float mCurrentFraction;

    AngleUpdateListener mUpdateListener;

    private final SensorAngleFrameCallback mFrameCallback = new SensorAngleFrameCallback(this);

    /**
     * Clears the flag and unhooks the frame callback, so no further frames advance the animation.
     */
    public void stop() {
        mIsRunning = false;
        Choreographer.getInstance().removeFrameCallback(mFrameCallback);
    }
}
