/*
 * Holds one particle's state and computes its position, scale and color from its time alive,
 * reading shared settings from its emitter. The emitter fills in the start values, calls update
 * with each frame's step in seconds, and recycles the instance through mNext once update reports
 * it dead. Position and scale are recomputed from the total elapsed time on each call instead of
 * being accumulated.
 */
package com.vivo.fastrenderengine.canvasrender;

import com.vivo.fastrenderengine.ambient.MathUtils;

class Particle {
    /**
     * Owning emitter, read on every update for shape, speed decay, scale curve and path mode.
     */
    final CanvasParticleEmitter emitter;

    /**
     * Link in whichever emitter list holds this particle, live or cached.
     */
    public Particle mNext;
    public float mCurPosX;
    public float mCurPosY;

    public float mSpeed;
    public float mDirX;
    public float mDirY;

    public float mCurScale = 1.0f;
    public float mStartScale = 1.0f;
    public float mEndScale = 1.0f;

    public float mWidth;
    public float mHeight;

    public float mStartPosX;
    public float mStartPosY;
    public float mEndPosX;
    public float mEndPosY;

    public float[] mStartColor;
    public float[] mEndColor;
    public float mCurAlpha = 1.0f;
    public boolean isShining;
    public float mTurningPoint = 0.33333f;
    public float[] mCurColor;

    public float mElapse;
    public float mLifeTime;

    Particle(CanvasParticleEmitter emitter) {
        this.emitter = emitter;
    }

    /**
     * Distance travelled after elapse seconds: linear without decay, otherwise with speed decaying
     * exponentially. With speed 50 and decay 2, one second gives about 21.6 units against 50
     * without decay, and the distance approaches speed / decay.
     */
    private float calcDisplacement(float elapse) {
        float a = emitter.mSpeedDecay;
        float v0 = mSpeed;
        if (a < 0.0001f) {
            return v0 * elapse;
        } else {
            return (1.0f - (float) Math.exp(-a * elapse)) * (v0 / a);
        }
    }

    /**
     * Fixed flicker curve: finds the knot segment that holds progress and maps the fraction within
     * it between neighboring Out values; progress 0.65 lands in the 0.6 to 0.7 segment at fraction
     * 0.5.
     */
    private float calculateValue(float progress) {
        float inValue = Math.max(0, Math.min(1, progress));
        float[] In = {0.f, 0.2f, 0.4f, 0.6f, 0.7f, 0.8f, 0.9f, 1.f};
        float[] Out = {1.f, 0.6f, 0.8f, 0.4f, 0.8f, 0.2f, 0.4f, 0.f};
        for (int i = 0; i < In.length - 1; i++) {
            if ((inValue >= In[i]) && (inValue <= In[i + 1])) {
                float num = (inValue - In[i]) / (In[i + 1] - In[i]);
                return MathUtils.mapLinear(Out[i + 1], Out[i], num, Out[i]);
            }
        }
        return Out[In.length - 1];
    }

    /**
     * Piecewise-linear lookup over ascending knots; values outside the knot range return the end
     * ys, and a zero-width segment returns its left y instead of dividing by zero.
     */
    private float interpolateCurve(float progress, float[] xs, float[] ys) {
        float inValue = Math.max(0, Math.min(1, progress));
        if (inValue <= xs[0]) {
            return ys[0];
        }
        if (inValue >= xs[xs.length - 1]) {
            return ys[xs.length - 1];
        }

        int i = 0;
        while (i < xs.length - 1) {
            if (inValue >= xs[i] && inValue <= xs[i + 1]) {
                float dx = xs[i+1] - xs[i];
                if (dx <= 0) {
                    return ys[i];
                } else {
                    float num = (inValue - xs[i]) / dx;
                    return MathUtils.mapLinear(ys[i + 1], ys[i], num, ys[i]);
                }
            }
            i++;
        }
        return ys[xs.length - 1];
    }

    /*
     * 返回 false 表示粒子还存活
     * 返回 true 表示粒子已消亡
     */
    public boolean update(float elapse) {
        // Dead when the lifetime is not positive, including NaN, or is already used up. The check
        // runs before advancing, so the frame that reaches the lifetime is still drawn at progress
        // 1 and death is reported on the next call.
        if (!(mLifeTime > 0) || !(mElapse < mLifeTime))
            return true;

        mElapse += elapse;
        float progress = mElapse / mLifeTime;
        progress = Math.min(progress, 1.0f);

        // The custom shape moves along a start-to-end path by progress; other shapes start at the
        // spawn point and travel along the direction by the decayed distance.
        if (emitter.mEmitterShape == CanvasParticleEmitter.CUSTOM_EMITTER_SHAPE) {
            if (emitter.mOffsetByStartPos) {
                mCurPosX = mStartPosX + mEndPosX * progress;
            } else {
                mCurPosX = MathUtils.mapLinear(mEndPosX, mStartPosX, progress, mStartPosX);
            }
        } else {
            mCurPosX = mStartPosX + mDirX * calcDisplacement(mElapse);
        }
        if (emitter.mEmitterShape == CanvasParticleEmitter.CUSTOM_EMITTER_SHAPE) {
            if (emitter.mOffsetByStartPos) {
                mCurPosY = mStartPosY + mEndPosY * progress;
            } else {
                mCurPosY = MathUtils.mapLinear(mEndPosY, mStartPosY, progress, mStartPosY);
            }
        } else {
            mCurPosY = mStartPosY + mDirY * calcDisplacement(mElapse);
        }

        if (emitter.mScaleCurveXs != null && emitter.mScaleCurveYs != null && emitter.mScaleCurveXs.length>=2 && emitter.mScaleCurveXs.length == emitter.mScaleCurveYs.length) {
            mCurScale = interpolateCurve(progress, emitter.mScaleCurveXs, emitter.mScaleCurveYs);
        } else {
            mCurScale = MathUtils.mapLinear(mEndScale, mStartScale, progress, mStartScale);
        }
        if (mStartColor != null && mEndColor != null) {
            if (mCurColor == null) {
                mCurColor = new float[4];
            }
            mCurColor[0] = MathUtils.mapLinear(mEndColor[0], mStartColor[0], progress, mStartColor[0]);
            mCurColor[1] = MathUtils.mapLinear(mEndColor[1], mStartColor[1], progress, mStartColor[1]);
            mCurColor[2] = MathUtils.mapLinear(mEndColor[2], mStartColor[2], progress, mStartColor[2]);
            float num = 1.f;
            // Shining: alpha moves from start toward end by a factor that ramps to 1 at the
            // turning point and then follows the flicker curve, scaled by the particle alpha.
            if (isShining) {
                if (progress <= mTurningPoint) {
                    num = (mTurningPoint > 0) ? (progress / mTurningPoint) : 1.f;
                } else {
                    num = calculateValue(progress);
                }
                mCurColor[3] = (mEndColor[3] - mStartColor[3]) * num * mCurAlpha + mStartColor[3];
            } else {
                // Otherwise a tent envelope scales the interpolated alpha, rising to 1 at the
                // turning point and falling back to 0 at the end; with turning point 0.33333 and
                // progress 0.5 it is 0.5 / 0.66667 = 0.75. A turning point of 0 or 1 disables the
                // tent.
                if (mTurningPoint == 0.f || mTurningPoint == 1.f) {
                    num = 1.f;
                } else {
                    if (progress <= mTurningPoint) {
                        num = progress / mTurningPoint;
                    } else {
                        num = (1.f - progress) / (1.f - mTurningPoint);
                    }
                }
                mCurColor[3] = (mStartColor[3] + (mEndColor[3] - mStartColor[3]) * progress) * num * mCurAlpha;
            }
        }

        return false;
    }
}
