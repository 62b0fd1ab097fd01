/*
 * Maps an animation fraction to the position of a simulated damped spring, so an Android
 * interpolator can overshoot and settle instead of following a fixed curve. Each getInterpolation
 * call sets up the spring through initInterpolation when needed. It then turns the change in
 * fraction into elapsed milliseconds, using a duration estimated from the spring's damping ratio
 * and natural frequency, and advances the shared mass state by that time through SpringForce. The
 * setters clear the initialized flag, so the next frame rebuilds the spring state from the new
 * start, end or velocity. Fractions at or beyond 0 and 1 return the exact endpoint values and
 * force a fresh initialization on the following call.
 */
package com.torviria.animation.interpolator;

import android.os.SystemClock;
import android.view.animation.Interpolator;

import com.torviria.animation.google.DynamicAnimation;
import com.torviria.animation.google.SpringForce;
import com.torviria.animation.utils.LogKit;

/**
 * 弹簧曲线
 */
public class SpringInterpolator implements Interpolator {
    /**
     * Bounds applied to every simulated position; the defaults leave positions unclamped.
     */
    float mMaxValue = Float.MAX_VALUE;
    float mMinValue = -Float.MAX_VALUE;
    private boolean mInitialized = false;
    /**
     * Target the spring settles on: the end value when moving forward, the start value when
     * running in reverse.
     */
    private float mFinalPosition = Float.MAX_VALUE;
    /**
     * Current position and velocity of the spring; each step replaces it with the state returned
     * by SpringForce.updateValues, and resetPosition snaps it to the target.
     */
    private DynamicAnimation.MassState mMassState = new DynamicAnimation.MassState();
    private float mStartValue = 0;
    private float mEndValue = 1;
    private float mStartVelocity = 0;
    private boolean mIsPercent = false;
    /**
     * Holds the span between the endpoints and, after initialization, its reciprocal when that
     * span is non-zero; -1 until then.
     */
    private float mDistance = -1;
    private float mActualAnimDis = 0f;
    private boolean mUseActualTime = false;
    private boolean mEnableSmooth = false;
    private float mMinVisibleChange = 0.001f;
    private boolean mIsCustomVisibleChange = false;
    private boolean mIsPreciseVelocity = true;
    /**
     * Fraction seen on the previous call; used both to detect reversal and to turn the fraction
     * change into elapsed time.
     */
    private float mLastT = 0f;
    private long mLastTime = 0L;
    /**
     * Estimated settle time in milliseconds; zero means it has not been computed yet, so
     * estimateDuration runs at the next initialization.
     */
    private float mEstimatedDuration = 0;
    /**
     * Float.MAX_VALUE marks that no retarget is pending; any other value makes the next step
     * switch the spring to this target halfway through.
     */
    private float mPendingPosition = Float.MAX_VALUE;

    private boolean mDirectionChanged = false;
    private boolean mLastReverse = false;

    private float mDurationOffset = 0;
    private float mDampedDurationFactor = 9.232803f;
    private boolean mKeepPositive = false;
    private boolean mIsInCallback = false;
    /**
     * Limits the boundary snap in getInterpolation to one reset per initialization.
     */
    private boolean mEquilibriumTriggered = false;
    private SpringForce mSpring;

    /**
     * The type selects how the two numbers are read: 0 passes them to setSpringParams, 1 to
     * setDurationParams and 2 to setReboundParams, and any other type throws. Both setters leave
     * the interpolator uninitialized, so the spring state is built on the first getInterpolation
     * call.
     */
    public SpringInterpolator(float startValue, float endValue, float stiffness, float damping, int type) {
        switch (type) {
            case 0:
                mSpring = new SpringForce();
                mSpring.setSpringParams(stiffness, damping);
                break;
            case 1:
                mSpring = new SpringForce();
                mSpring.setDurationParams(stiffness, damping);
                break;
            case 2:
                mSpring = new SpringForce();
                mSpring.setReboundParams(stiffness, damping);
                break;
            default:
                throw new IllegalArgumentException("springType must be one of the TYPE_SPRING, TYPE_DURATION, TYPE_REBOUND constants!");
        }

        setStartValue(startValue);
        setEndValue(endValue);
        mInitialized = false;
        mEstimatedDuration = 0;
    }

    /**
     * Creates the spring if it is absent and gives it duration-based parameters. It zeroes the
     * cached duration so that the duration is estimated again from the new damping ratio and
     * frequency.
     */
    public void setDurationParams(float duration, float dampingRatio) {
        if (mSpring == null) {
            mSpring = new SpringForce();
        }

        mSpring.setDurationParams(duration, dampingRatio);
        mInitialized = false;
        mEstimatedDuration = 0;
    }

    /**
     * Returns the settle time in milliseconds, or 0 when the spring is missing or its ratio or
     * frequency is not positive.
     */
    private float estimateDuration() {
        float duration = 0;
        if (mSpring != null) {
            if (mSpring.isPhaseAnim()) {
                long crestTime = mSpring.getCrestTime();
                float ratio = mSpring.getPhase2DampingRatio();
                float naturalFreq = mSpring.getPhase2NaturalFreq();

                // For a two-phase spring, the time to the crest is added to the decay time of the
                // second phase. That decay time uses the same 1000-fold amplitude formula as the
                // single-phase branch.
                float rate = 1000f / (float) Math.sqrt(1.0f - ratio * ratio);
                double duration2 = (Math.log(rate) / (ratio * naturalFreq)) * 1000.0;
                duration = crestTime + (long) duration2;
            } else {
                float ratio = mSpring.getDampingRatio();
                float naturalFreq = mSpring.getNaturalFreq();

                if (ratio <= 0 || naturalFreq <= 0) {
                    LogKit.e("SpringInterpolator", "Uninitialized spring model");
                    return 0;
                }
                // Settling time until the amplitude decays by a factor of 1000; the critically damped
                // case uses a fixed factor and the overdamped case yields 0.
                if (ratio < 1) {
                    // Example: ratio 0.5 and natural frequency 10 give sqrt(0.75) = 0.866 and
                    // ln(1000 / 0.866) = 7.05. Dividing by 5 gives 1.41 s, about 1410 ms.
                    float temp = (float) (Math.log(1000 / (float) Math.sqrt((1.0f - ratio * ratio))) / (ratio * naturalFreq));
                    duration = temp * 1000;
                } else if (ratio == 1) {
                    // Example: natural frequency 10 gives 9.232803 / 10 = 0.923 s, about 923 ms.
                    float temp = mDampedDurationFactor / naturalFreq;
                    duration = temp * 1000;
                }
            }
        }

        LogKit.i("SpringInterpolator", "estimateDuration is :" + duration);
        return duration;
    }

    /**
     * Does its work once per initialization unless the playing direction flipped; the setters and
     * boundary fractions clear mInitialized to force it again.
     */
    private void initInterpolation(float fraction, boolean reverse) {
        if (mInitialized && !mDirectionChanged) {
            return;
        }
        // With both values zero, there is nothing to interpolate and it throws.
        if (mStartValue == 0 && mEndValue == 0) {
            throw new IllegalArgumentException("Spring start value and end value are disable.");
        }

        LogKit.d("SpringInterpolator", "initInterpolation, mStartValue:" + mStartValue
                + ", mEndValue:" + mEndValue +", mStartVelocity:" + mStartVelocity
                + ", mLastReverse:" + mLastReverse + ", mDirectionChanged:" + mDirectionChanged);

        // After a reversal in mid-flight, the mass keeps its current position so the motion turns
        // smoothly; a fresh start places it at the origin of the chosen direction.
        boolean keepPosition = mInitialized && mDirectionChanged;
        if (reverse) {
            if (!keepPosition) {
                mMassState.mValue = mEndValue;
            }
            mFinalPosition = mStartValue;
        } else {
            if (!keepPosition) {
                mMassState.mValue = mStartValue;
            }
            mFinalPosition = mEndValue;
        }

        // On a reversal the new target is also queued, so the next step moves halfway toward the
        // old target before switching.
        if (mDirectionChanged) {
            mPendingPosition = mFinalPosition;
        }

        mMassState.mVelocity = mStartVelocity;
        mSpring.setPreciseVelocity(mIsPreciseVelocity);
        mSpring.setFinalPosition(mFinalPosition);
        mSpring.resetSpringForce();

        // The velocity assigned above is replaced by whatever SpringForce.init returns for the
        // start value and start velocity.
        mMassState.mVelocity = (float) mSpring.init(mStartValue, mStartVelocity);
        mDistance = mEndValue - mStartValue;
        if (mUseActualTime) {
            mLastTime = SystemClock.uptimeMillis();
            LogKit.d("SpringInterpolator-Heavy", "initInterpolation, mLastTime: " + mLastTime);
        }
        
        // Recording the current fraction here makes the first step after initialization measure
        // time from this fraction, not from an older one.
        mLastT = fraction;
        if (mEstimatedDuration == 0) {
            mEstimatedDuration = estimateDuration();
        }
        if (!mIsCustomVisibleChange && mActualAnimDis != 0f) {
            float ratio;
            if (mActualAnimDis <= 200f) {
                ratio = 0.25f;
            } else if (mActualAnimDis >= 10000f) {
                ratio = 0.75f;
            } else {
                ratio = 0.25f + (mActualAnimDis - 200f) / 9800f * 0.50f;
            }
            ratio /= mActualAnimDis;
            float visibleThreshold = ratio * Math.abs(mDistance);
            if (visibleThreshold == 0) {
                visibleThreshold = 0.001f;
            }
            setMinimumVisibleChange(visibleThreshold);
        }
        if (mDistance == 0) {
            mIsPercent = false;
        } else {
            mDistance = 1.0f / mDistance;
        }
        mEquilibriumTriggered = false;
        mInitialized = true;
    }

    /**
     * Snaps the mass to the spring's target with zero velocity, which ends any remaining
     * oscillation.
     */
    private void resetPosition() {
        mMassState.mValue = mSpring.getFinalPosition();
        mMassState.mVelocity = 0;
        LogKit.d("SpringInterpolator-Heavy", "resetPosition");
    }
    
    /**
     * Reports a repeated frame only when mKeepPositive is set and the fraction moved by less than
     * 0.0001.
     */
    private boolean isSameFrame(float t) {
        if (mKeepPositive && Math.abs(t - mLastT) < 0.0001f) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Advances the spring by the time implied by the change in fraction and returns its position
     * in the units of the start and end values. The result can pass the end value when the spring
     * overshoots.
     */
    @Override
    public float getInterpolation(float t) {
        boolean isBoundary = false;
        if (t <= 0 || t >= 1) {
            isBoundary = true;
        }
        boolean reverse = false;
        // Only interior fractions can count as reversed; a fraction lower than the previous one
        // means the animator is playing backwards.
        if (!isBoundary && t < mLastT) {
            reverse = true;
        }
        mDirectionChanged = (mKeepPositive) ? false : (mLastReverse != reverse);
        mLastReverse = reverse;
        if (mKeepPositive) {
            if (t < mLastT && Math.abs(t - mLastT) < (0.0025f)) {
                t = mLastT;
            }
        }

        boolean isSameTime = isSameFrame(t);

        LogKit.d("SpringInterpolator-Heavy", "getInterpolation t: " + t + ", isBoundary: " + isBoundary
            + ", reverse: " + reverse + ", mDirectionChanged: " + mDirectionChanged
            + ", mLastReverse: " + mLastReverse + ", this: " + this);

        initInterpolation(t, reverse);

        long deltaTime;
        if (mUseActualTime) {
            long time = SystemClock.uptimeMillis();
            deltaTime = time - mLastTime;
            mLastTime = time;
            LogKit.d("SpringInterpolator-Heavy", "getInterpolation, deltaTime: " + deltaTime + ", mLastTime: " + mLastTime);
        } else {
            // Example: with an estimate of 1410 ms, moving from fraction 0.20 to 0.25 gives 1410 *
            // 0.05 = 70.5, truncated to 70 ms.
            deltaTime = (long) (mEstimatedDuration * Math.abs(t - mLastT));
            LogKit.d("SpringInterpolator-Heavy", "getInterpolation, deltaTime: " + deltaTime);
        }

        if (mEnableSmooth) {
            deltaTime = (long) calculateSmoothTime(deltaTime);
        }

        DynamicAnimation.MassState springState;
        // When a call crosses into a boundary from inside the range, the mass is snapped to its
        // target once before the endpoint value is returned below.
        if (t <= 0 && mLastT > 0) {
            LogKit.d("SpringInterpolator-Heavy", "getInterpolation, the animation reaches its end");
            if (!mEquilibriumTriggered) {
                resetPosition();
                mEquilibriumTriggered = true;
            }
        } else if (t >= 1 && mLastT < 1){
            LogKit.d("SpringInterpolator-Heavy", "getInterpolation, the reverse animation reaches its end");
            if (!mEquilibriumTriggered) {
                resetPosition();
                mEquilibriumTriggered = true;
            }
        }

        if (isSameTime) {
            LogKit.d("SpringInterpolator", "getInterpolation: " + this
                    + ", fraction: " + t + ", t == mLastT, Endpoints actual value ="
                    + mMassState.mValue + ", this: " + this);
            return mMassState.mValue;
        } else {
            mLastT = t;
        }

        // Boundary fractions return the exact start or end value instead of the simulated one.
        // Clearing mInitialized and the direction state makes the next call start a fresh
        // simulation.
        if (t <= 0 || t >= 1) {
            mInitialized = false;
            float endValue;
            if (reverse) {
                if (t >= 1) {
                    endValue = mEndValue;
                } else {
                    endValue = mStartValue;
                }
            } else {
                if (t <= 0) {
                    endValue = mStartValue;
                } else {
                    endValue = mEndValue;
                }
            }
            LogKit.d("SpringInterpolator", "fraction: " + t
                    + ", Endpoints actual value =" + endValue
                    + ", this: " + this);
            mLastT = t;
            mDirectionChanged = false;
            mLastReverse = false;
            return endValue;
        }

        // Once SpringForce reports rest, the mass is pinned to the target rather than integrated
        // further.
        if (isAtEquilibrium()) {
            resetPosition();
        } else {
            if (mPendingPosition != Float.MAX_VALUE) {
                // Advance half of the delta time toward the old target, then the rest toward the pending one
                DynamicAnimation.MassState state = mSpring.updateValues(mMassState.mValue,
                        mMassState.mVelocity, deltaTime / 2);
                // Both halves use deltaTime / 2 with integer division, so an odd delta loses a
                // millisecond: 71 ms gives two 35 ms steps. Clearing the pending target afterwards
                // makes this split happen only once per reversal.
                mSpring.setFinalPosition(mPendingPosition);
                mPendingPosition = Float.MAX_VALUE;
                springState = mSpring.updateValues(state.mValue,
                        state.mVelocity, deltaTime / 2);
                mMassState = springState;
                // The result is kept within mMinValue and mMaxValue before it is returned.
                mMassState.mValue = Math.min(mMassState.mValue, mMaxValue);
                mMassState.mValue = Math.max(mMassState.mValue, mMinValue);
            } else {
                springState = mSpring.updateValues(mMassState.mValue,
                        mMassState.mVelocity, deltaTime);
                mMassState = springState;
                mMassState.mValue = Math.min(mMassState.mValue, mMaxValue);
                mMassState.mValue = Math.max(mMassState.mValue, mMinValue);
            }
        }

        if (!mIsPercent) {
            LogKit.d("SpringInterpolator", "fraction: " + t
                    + ", actual value =" + mMassState.mValue
                    + ", velocity: " + mMassState.mVelocity
                    + ", this: " + this);
            return mMassState.mValue;
        } else {
            LogKit.d("SpringInterpolator", "fraction: " + t
                    + ", percent value =" + (mMassState.mValue - mStartValue) * mDistance
                    + ", " + mMassState.mVelocity
                    + ", this: " + this);
            return ((mMassState.mValue - mStartValue) * mDistance);
        }
    }

    /**
     * Sets the smallest change worth showing and passes three quarters of it to the spring as its
     * value threshold; for example, 0.01 becomes 0.0075. Marking the value as custom stops
     * initInterpolation from deriving its own threshold.
     */
    public void setMinimumVisibleChange(float minimumVisibleChange) {
        // A non-positive value is rejected with an IllegalArgumentException.
        if (minimumVisibleChange <= 0) {
            throw new IllegalArgumentException("Minimum visible change must be positive.");
        }
        mMinVisibleChange = minimumVisibleChange;
        setValueThreshold(mMinVisibleChange * 0.75f);
        mIsCustomVisibleChange = true;
    }

    /**
     * Creates the spring if it is absent, so the threshold can be set before any spring
     * parameters.
     */
    public void setValueThreshold(double threshold) {
        if (mSpring == null) {
            mSpring = new SpringForce();
        }
        mSpring.setValueThreshold(threshold);
    }

    /**
     * Asks the spring whether the current position and velocity count as settled.
     */
    public boolean isAtEquilibrium() {
        return mSpring.isAtEquilibrium(mMassState.mValue, mMassState.mVelocity);
    }

    /**
     * Changing either endpoint forces initInterpolation to rebuild the spring state on the next
     * frame.
     */
    public SpringInterpolator setStartValue(float startValue) {
        mStartValue = startValue;
        mInitialized = false;
        return this;
    }

    public SpringInterpolator setEndValue(float endValue) {
        mEndValue = endValue;
        mInitialized = false;
        return this;
    }

    /**
     * The integer velocity is stored as a float and fed to SpringForce.init at the next
     * initialization.
     */
    public SpringInterpolator setStartVelocity(int startVelocity) {
        mStartVelocity = startVelocity;
        mIsPreciseVelocity = true;
        mInitialized = false;
        return this;
    }

    // Smooth duration for frame rate
    private float calculateSmoothTime(float duration) {
        // 144fps
        if (duration <= 7.2869997f) {
            return 6.94f;
        }

        // 120fps
        if (duration <= 8.746499f) {
            return 8.33f;
        }

        // 90fps
        if (duration <= 11.665499f) {
            return 11.11f;
        }

        // 60fps
        if (duration <= 17.5035f) {
            return 16.67f;
        }

        // 30fps
        if (duration <= 34.996502f) {
            return 33.33f;
        }
        // Deltas above 34.9965 ms are returned unchanged; below that, each band rounds to one
        // frame time. For example, 10 ms lands in the 90 fps band and becomes 11.11 ms.
        return duration;
    }
}
