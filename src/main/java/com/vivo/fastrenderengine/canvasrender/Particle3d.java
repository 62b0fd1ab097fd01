/*
 * Holds one particle's state, advanced by Canvas3dParticleEmitter.update. Each update rebuilds the
 * 3D position from start point, direction, speed and age plus gravity, and projects it with a
 * perspective scale. It maps scale and RGB through MathUtils.mapLinear with the normalized age,
 * and takes alpha from the turning-point ramp or a random shining cycle, then applies depth fade
 * and the beam tip. It reads gravity, camera distance, depth fade and beam settings from its
 * emitter while updating, so emitter changes reach live particles. mNext links it into the
 * emitter's live or cache list, and createParticle runs initShiningCycle before any shining
 * update.
 */
package com.vivo.fastrenderengine.canvasrender;

import com.vivo.fastrenderengine.ambient.MathUtils;

class Particle3d {
    /**
     * Allocated on the first update that has both start and end colors; entries are red, green,
     * blue, alpha, the order the emitter passes to Color.argb.
     */
    public float[] mCurColor;
    public float mCurPosX;
    public float mCurPosY;
    public float mCurPosZ;
    public float mDirX;
    public float mDirY;
    public float mDirZ;
    /**
     * Age in seconds; the last drawn frame may leave it past mLifeTime because the finished check
     * happens on entry to update.
     */
    public float mElapse;
    public float[] mEndColor;
    public float mHeight;
    public float mLifeTime;
    public float mSpeed;
    public float[] mStartColor;
    public float mStartPosX;
    public float mStartPosY;
    public float mStartPosZ;
    public float mWidth;

    final Canvas3dParticleEmitter mEmitter;
    /**
     * 粒子透视缩放: z 越大远处越小
     */
    public float mPerspectiveScale;

    // 屏幕坐标
    public float mScreenX;
    public float mScreenY;

    public float mCurScale = 1.0f;

    public float mStartScale = 1.0f;

    public float mEndScale = 1.0f;

    /**
     * Alpha multiplier set by the emitter; it scales both the shining and the turning-point alpha.
     */
    public float mCurAlpha = 1.0f;

    // shining params (set per-particle by emitter)
    public boolean isShining;
    public float mShiningFadeInDuration = 0.5f;
    public float mShiningCycleMin = 0.3f;
    public float mShiningCycleMax = 1.5f;
    public float mShiningAlphaMin = 0.2f;
    public float mShiningAlphaMax = 1.0f;

    // runtime state
    float mShiningFromAlpha = 0f;
    /**
     * A shining cycle eases from mShiningFromAlpha to mShiningToAlpha over mShiningCycleDuration
     * seconds, with mShiningCycleElapse counting seconds into it.
     */
    float mShiningToAlpha = 1.0f;
    float mShiningCycleDuration = 1.0f;
    float mShiningCycleElapse = 0f;

    // 拐点比例 (0-1)，用于控制alpha曲线
    public float mTurningPoint = 0.33333f;

    // === 3D光柱屏幕终点 ===
    public float mBeamScreenEndX;
    public float mBeamScreenEndY;

    /**
     * Next link in whichever emitter list holds this particle.
     */
    Particle3d mNext;
    Particle3d(Canvas3dParticleEmitter emitter) {
        this.mEmitter = emitter;
        mNext = null;
        // Stays 1 until the first update computes it.
        mPerspectiveScale = 1.0f;
    }

    /**
     * Start a new shining cycle: the previous target becomes the start alpha,
     * and a random target alpha and cycle duration are chosen.
     */
    final void initShiningCycle() {
        mShiningFromAlpha = mShiningToAlpha; // carry from last state
        float cycleRand = (float) Math.random();
        float aMin = mShiningAlphaMin;
        float aMax = mShiningAlphaMax;
        // Separate random draws for target alpha and duration let them vary independently.
        mShiningToAlpha = MathUtils.mapLinear(aMax, aMin, cycleRand, aMin);
        cycleRand = (float) Math.random();
        mShiningCycleDuration = MathUtils.mapLinear(
            mShiningCycleMax, mShiningCycleMin, cycleRand, mShiningCycleMin);
        mShiningCycleElapse = 0f;
    }

    /** Update shining cycle for current frame, return new alpha */
    private float updateShiningCycle(float dt) {
        // When a cycle ends a new one starts with elapse 0, so the overshoot past the old duration
        // is discarded and the curve restarts at the previous target.
        mShiningCycleElapse += dt;
        if (mShiningCycleElapse >= mShiningCycleDuration) {
            initShiningCycle(); // new random target for next cycle
        }
        float linearT = mShiningCycleElapse / mShiningCycleDuration;
        // The cap to 1 and the smoothstep 3t^2 - 2t^3 ease in and out; e.g. linear 0.25 becomes
        // 0.15625 and 0.5 stays 0.5.
        if (linearT > 1f) linearT = 1f;
        // smoothstep
        float t = (3f - 2f * linearT) * (linearT * linearT);
        // interpolate from prev endpoint to current random target
        float rawAlpha = MathUtils.mapLinear(mShiningToAlpha, mShiningFromAlpha, t, mShiningFromAlpha);
        return rawAlpha;
    }

    /**
     * 更新粒子状态
     *
     * @param dt 经过的时间(秒)
     * @return true 如果粒子已结束
     */
    public boolean update(float dt) {
        // Returns true only when entered with age already at or past the lifetime, or with a
        // lifetime of 0 or less, so the frame that crosses the lifetime still updates and draws
        // with t clamped to 1.
        if (mLifeTime > 0 && mElapse < mLifeTime) {
            mElapse += dt;

            // 标准化的时间进度 (0~1)
            float t = Math.min(mElapse / mLifeTime, 1.0f);

            // === 3D 运动 ===
            mCurPosX = mStartPosX + mDirX * mSpeed * mElapse;
            // Position is rebuilt from the start point each frame rather than accumulated, which
            // is why the emitter's axis rotation also rotates start and direction.
            mCurPosY = mStartPosY + mDirY * mSpeed * mElapse;
            mCurPosZ = mStartPosZ + mDirZ * mSpeed * mElapse;

            // 重力
            if (mEmitter.mGravity != 0) {
                // e.g. gravity 100 after 2 seconds adds 200 to Y, toward the bottom of the screen.
                mCurPosY += 0.5f * mEmitter.mGravity * mElapse * mElapse;
            }

            // === 尺寸插值 ===
            mCurScale = MathUtils.mapLinear(mEndScale, mStartScale, t, mStartScale);

            // === 透视投影 ===
            // z>0 → further from camera → smaller, z<0 → closer → larger
            float nearPlane = 0.1f;
            // Scale is cameraDistance / (z + cameraDistance): with 500, z = 100 gives about 0.83
            // and z = -250 gives 2; at or behind the 0.1 near plane it is fixed at 500 / 0.1 =
            // 5000.
            float virtualZ = mCurPosZ + mEmitter.mCameraDistance;
            if (virtualZ > nearPlane) {
                mPerspectiveScale = mEmitter.mCameraDistance / virtualZ;
            } else {
                mPerspectiveScale = mEmitter.mCameraDistance / nearPlane;
            }
            // 屏幕坐标 = 世界坐标 × 透视缩放
            mScreenX = mCurPosX * mPerspectiveScale;
            // Screen X and Y are world X and Y scaled about the coordinate origin (0, 0).
            mScreenY = mCurPosY * mPerspectiveScale;

            // === 颜色 ===
            if (mStartColor != null && mEndColor != null) {
                if (mCurColor == null) {
                    mCurColor = new float[4];
                }
                mCurColor[0] = MathUtils.mapLinear(mEndColor[0], mStartColor[0], t, mStartColor[0]);
                mCurColor[1] = MathUtils.mapLinear(mEndColor[1], mStartColor[1], t, mStartColor[1]);
                mCurColor[2] = MathUtils.mapLinear(mEndColor[2], mStartColor[2], t, mStartColor[2]);

                if (isShining) {
                    // 闪烁模式
                    float shiningAlpha;
                    if (mShiningFadeInDuration > 0 && mElapse < mShiningFadeInDuration) {
                        // Fade-in rises linearly from 0 to 1 over mShiningFadeInDuration seconds
                        // of age, e.g. 0.25 s into a 0.5 s fade gives 0.5; the cycle clock does
                        // not advance meanwhile.
                        shiningAlpha = mElapse / mShiningFadeInDuration;
                    } else {
                        shiningAlpha = updateShiningCycle(dt);
                    }
                    // Only the start color's alpha is used here, so the end alpha has no effect on
                    // shining particles.
                    mCurColor[3] = mStartColor[3] * shiningAlpha * mCurAlpha;
                } else {
                    // alpha曲线: 基于拐点比例
                    float alphaFactor = 1.0f;
                    float t_tp = mTurningPoint;
                    // A turning point of 0 or 1 leaves the factor at 1; otherwise it rises
                    // linearly to 1 at the turning point and falls to 0 at t = 1, e.g. with 1/3
                    // both t = 1/6 and t = 2/3 give 0.5.
                    if (t_tp != 0 && t_tp != 1) {
                        if (t <= t_tp) {
                            alphaFactor = t / t_tp;
                        } else {
                            alphaFactor = (1.0f - t) / (1.0f - t_tp);
                        }
                    }
                    // The ramp multiplies a base alpha that moves linearly from start alpha to end
                    // alpha over the life.
                    mCurColor[3] = (mStartColor[3] + (mEndColor[3] - mStartColor[3]) * t)
                            * alphaFactor * mCurAlpha;
                }
            }

            // === 深度渐隐：模拟前后遮挡的沉浸感 ===
            if (mEmitter.mEnableDepthFade && mCurColor != null) {
                // Alpha is multiplied by the perspective scale clamped to [0, 1]: particles at z
                // of 0 or less keep their alpha, one at z equal to the camera distance keeps half.
                float dFade = Math.min(1.0f, mPerspectiveScale);
                dFade = Math.max(0.0f, dFade);
                mCurColor[3] *= dFade;
            }

            // === 光柱: 对端位置 (沿粒子运动方向在3D空间中延伸, 再投影) ===
            if (mEmitter.mEnableBeam) {
                // The tip is the 3D point mBeamLength ahead along the direction, projected with
                // its own scale and the same near-plane clamp, so the beam's screen length
                // reflects its depth.
                float endX = mCurPosX + mDirX * mEmitter.mBeamLength;
                float endY = mCurPosY + mDirY * mEmitter.mBeamLength;
                float endZ = mCurPosZ + mDirZ * mEmitter.mBeamLength;
                float viewZ = endZ + mEmitter.mCameraDistance;
                float endScale;
                if (viewZ > nearPlane) {
                    endScale = mEmitter.mCameraDistance / viewZ;
                } else {
                    endScale = mEmitter.mCameraDistance / nearPlane;
                }
                mBeamScreenEndX = endX * endScale;
                mBeamScreenEndY = endY * endScale;
            }

            return false;
        }
        return true;
    }
}
