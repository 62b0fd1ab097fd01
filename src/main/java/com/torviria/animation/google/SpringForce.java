package com.torviria.animation.google;

import com.torviria.animation.utils.ConversionUtils;

/**
 * Damped spring toward a final position. Its parameters are given as stiffness and damping ratio
 * (type 0), as duration and bounce (type 1) or as tension and friction (type 2). With four
 * parameters it is a phase spring: the first pair drives the mass until the crest time, the
 * second pair from then on. Times passed to updateValues are in ms, velocities are per second.
 */
public final class SpringForce {
    public static final int TYPE_SPRING = 0;
    public static final int TYPE_DURATION = 1;
    public static final int TYPE_REBOUND = 2;

    private static final double VELOCITY_THRESHOLD_MULTIPLIER = 1000.0 / 16.0;

    private double mNaturalFreq = Math.sqrt(1500f);
    private double mDampingRatio = 0.5f;
    private double mPhase2NaturalFreq;
    private double mPhase2DampingRatio;
    private boolean mIsPhaseAnim = false;
    private long mCrestTime = 0;
    private int mSpringType = TYPE_SPRING;
    private double mFinalPosition = Float.MAX_VALUE;
    private boolean mPreciseVelocity = true;
    private double mValueThreshold = 0.75 * 0.001;
    private double mVelocityThreshold = mValueThreshold * VELOCITY_THRESHOLD_MULTIPLIER;
    /** Time run since init or resetSpringForce, in ms; decides when phase 2 begins. */
    private long mElapsed = 0;
    private boolean mInPhase2 = false;
    private final DynamicAnimation.MassState mMassState = new DynamicAnimation.MassState();

    public SpringForce() {
    }

    public void setSpringParams(float stiffness, float dampingRatio) {
        mSpringType = TYPE_SPRING;
        mIsPhaseAnim = false;
        mNaturalFreq = Math.sqrt(stiffness);
        mDampingRatio = dampingRatio;
    }

    public void setSpringParams(float stiffness1, float dampingRatio1, float stiffness2, float dampingRatio2) {
        mSpringType = TYPE_SPRING;
        setPhases(Math.sqrt(stiffness1), dampingRatio1, Math.sqrt(stiffness2), dampingRatio2);
    }

    public void setDurationParams(float duration, float bounce) {
        mSpringType = TYPE_DURATION;
        mIsPhaseAnim = false;
        mDampingRatio = ConversionUtils.convertBounceToDampingRatio(bounce);
        mNaturalFreq = ConversionUtils.convertDurationToNaturalFreq(duration, (float) mDampingRatio);
    }

    public void setDurationParams(float duration1, float bounce1, float duration2, float bounce2) {
        mSpringType = TYPE_DURATION;
        float ratio1 = ConversionUtils.convertBounceToDampingRatio(bounce1);
        float ratio2 = ConversionUtils.convertBounceToDampingRatio(bounce2);
        setPhases(ConversionUtils.convertDurationPhase1ToNaturalFreq(duration1, ratio1), ratio1,
                ConversionUtils.convertDurationPhase2ToNaturalFreq(duration2, ratio2), ratio2);
    }

    public void setReboundParams(float tension, float friction) {
        mSpringType = TYPE_REBOUND;
        mIsPhaseAnim = false;
        mNaturalFreq = ConversionUtils.convertTensionToNaturalFreq(tension);
        mDampingRatio = ConversionUtils.convertFrictionToDampingRatio(tension, friction);
    }

    public void setReboundParams(float tension1, float friction1, float tension2, float friction2) {
        mSpringType = TYPE_REBOUND;
        setPhases(ConversionUtils.convertTensionToNaturalFreq(tension1), ConversionUtils.convertFrictionToDampingRatio(tension1, friction1),
                ConversionUtils.convertTensionToNaturalFreq(tension2), ConversionUtils.convertFrictionToDampingRatio(tension2, friction2));
    }

    /**
     * The crest is the first turning point of phase 1, half a damped period after the start.
     * An overdamped first phase has none, so the spring then runs as phase 1 only.
     */
    private void setPhases(double freq1, double ratio1, double freq2, double ratio2) {
        mNaturalFreq = freq1;
        mDampingRatio = ratio1;
        mPhase2NaturalFreq = freq2;
        mPhase2DampingRatio = ratio2;
        mIsPhaseAnim = true;
        if (ratio1 < 1 && freq1 > 0) {
            mCrestTime = Math.round(Math.PI / (freq1 * Math.sqrt(1 - ratio1 * ratio1)) * 1000);
        } else {
            mCrestTime = Long.MAX_VALUE;
        }
        resetSpringForce();
    }

    public int getCurrentSpringType() {
        return mSpringType;
    }

    public boolean isPhaseAnim() {
        return mIsPhaseAnim;
    }

    public long getCrestTime() {
        return mCrestTime;
    }

    public float getDampingRatio() {
        return (float) mDampingRatio;
    }

    public float getNaturalFreq() {
        return (float) mNaturalFreq;
    }

    public float getPhase2DampingRatio() {
        return (float) mPhase2DampingRatio;
    }

    public float getPhase2NaturalFreq() {
        return (float) mPhase2NaturalFreq;
    }

    public void setPreciseVelocity(boolean precise) {
        mPreciseVelocity = precise;
    }

    public SpringForce setFinalPosition(float finalPosition) {
        mFinalPosition = finalPosition;
        return this;
    }

    public float getFinalPosition() {
        return (float) mFinalPosition;
    }

    /**
     * Starts over in phase 1.
     */
    public void resetSpringForce() {
        mElapsed = 0;
        mInPhase2 = false;
    }

    /**
     * Starts a run from startValue and returns the start velocity in value units per second. A
     * velocity that is not precise is relative to the distance to go: 1 covers the whole distance
     * in a second, toward the final position.
     */
    public double init(float startValue, float velocity) {
        resetSpringForce();
        if (mPreciseVelocity) {
            return velocity;
        }
        return velocity * (mFinalPosition - startValue);
    }

    public void setValueThreshold(double threshold) {
        mValueThreshold = Math.abs(threshold);
        mVelocityThreshold = mValueThreshold * VELOCITY_THRESHOLD_MULTIPLIER;
    }

    public boolean isAtEquilibrium(float value, float velocity) {
        return Math.abs(velocity) < mVelocityThreshold && Math.abs(value - mFinalPosition) < mValueThreshold;
    }

    /**
     * Advances the mass by deltaTime ms. A phase spring that passes its crest time runs the part
     * up to the crest with the phase-1 parameters and the rest with the phase-2 ones.
     */
    public DynamicAnimation.MassState updateValues(double lastDisplacement, double lastVelocity, long deltaTime) {
        double value = lastDisplacement;
        double velocity = lastVelocity;
        long rest = deltaTime;
        if (mIsPhaseAnim && !mInPhase2 && mElapsed + rest >= mCrestTime) {
            long first = mCrestTime - mElapsed;
            double[] state = solve(value, velocity, first / 1000.0, mNaturalFreq, mDampingRatio);
            value = state[0];
            velocity = state[1];
            rest -= first;
            mInPhase2 = true;
        }
        mElapsed += deltaTime;
        double freq = mInPhase2 ? mPhase2NaturalFreq : mNaturalFreq;
        double ratio = mInPhase2 ? mPhase2DampingRatio : mDampingRatio;
        double[] state = solve(value, velocity, rest / 1000.0, freq, ratio);
        mMassState.mValue = (float) state[0];
        mMassState.mVelocity = (float) state[1];
        return mMassState;
    }

    /**
     * Closed-form motion of a damped oscillator around the final position over t seconds.
     */
    private double[] solve(double value, double velocity, double t, double freq, double ratio) {
        double x0 = value - mFinalPosition;
        double v0 = velocity;
        double x;
        double v;
        if (t <= 0 || freq <= 0) {
            return new double[] {value, velocity};
        }
        if (ratio > 1) {
            double root = freq * Math.sqrt(ratio * ratio - 1);
            double r1 = -ratio * freq + root;
            double r2 = -ratio * freq - root;
            double b = (v0 - r1 * x0) / (r2 - r1);
            double a = x0 - b;
            x = a * Math.exp(r1 * t) + b * Math.exp(r2 * t);
            v = a * r1 * Math.exp(r1 * t) + b * r2 * Math.exp(r2 * t);
        } else if (ratio == 1) {
            double c = v0 + freq * x0;
            double decay = Math.exp(-freq * t);
            x = (x0 + c * t) * decay;
            v = (c - freq * (x0 + c * t)) * decay;
        } else {
            double damped = freq * Math.sqrt(1 - ratio * ratio);
            double c = (v0 + ratio * freq * x0) / damped;
            double decay = Math.exp(-ratio * freq * t);
            double cos = Math.cos(damped * t);
            double sin = Math.sin(damped * t);
            x = decay * (x0 * cos + c * sin);
            v = decay * ((c * damped - ratio * freq * x0) * cos - (x0 * damped + ratio * freq * c) * sin);
        }
        return new double[] {x + mFinalPosition, v};
    }
}
