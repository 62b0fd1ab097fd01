/*
 * Turns an animator's 0..1 time fraction into the position of a physical spring moving from a
 * start value to an end value. The constructor converts a duration in seconds and a bounce into a
 * damping ratio and stiffness for an androidx SpringForce, then reaches private androidx members
 * through reflection. Each getInterpolation call steps the SpringAnimation by the time elapsed
 * since the previous call and reads back its current value. mLastT and mIsFinished carry state
 * between calls, so fractions must arrive in increasing order, and a smaller fraction restarts the
 * spring.
 */
package com.vivo.fastrenderengine.animation;

import android.view.animation.Interpolator;

import androidx.dynamicanimation.animation.FloatValueHolder;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import com.vivo.fastrenderengine.utils.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SpringInterpolator implements Interpolator {
    private static final String TAG = "SpringInterpolator";
    private float mDampingRatio = 0.0f;
    private float mDuration;
    private float mEndValue;
    private float mLastT = 0.0f;
    private SpringAnimation mSpringAnimation = null;
    private SpringForce mSpringForce = null;
    private float mStartValue;
    private float mStartVelocity = 0.0f;
    private Field mValueField = null;
    private Method mUpdateValueAndVelocityMethod = null;
    private boolean mIsFinished = false;
    private float mStiffness = 0.0f;

    /**
     * duration is in seconds, since getInterpolation multiplies it by 1000. A bounce from -1 up to
     * but not including 0 gives a damping ratio above 1 (infinite at -1), and the natural
     * frequency conversion then throws IllegalArgumentException out of this constructor.
     */
    public SpringInterpolator(float startValue, float endValue, float duration, float bounce) {
        this.mStartValue = startValue;
        this.mEndValue = endValue;
        this.mDuration = duration;
        this.mDampingRatio = convertBounceToDampingRatio(bounce);
        this.mStiffness = convertNaturalFreqToStiffness(convertDurationToNaturalFreq(duration, this.mDampingRatio));
        this.mStartVelocity = 0.0f;
        LogUtils.d(TAG, "mDuration:" + this.mDuration + " mDampingRatio:" + this.mDampingRatio + " mStiffness:" + this.mStiffness);
        SpringForce springForce = new SpringForce();
        this.mSpringForce = springForce;
        springForce.setDampingRatio(this.mDampingRatio);
        this.mSpringForce.setStiffness(this.mStiffness);
        this.mSpringForce.setFinalPosition(this.mEndValue);
        SpringAnimation springAnimation = new SpringAnimation(new FloatValueHolder());
        this.mSpringAnimation = springAnimation;
        springAnimation.setSpring(this.mSpringForce);
        this.mSpringAnimation.setMinimumVisibleChange(0.002f);
        this.mSpringAnimation.setStartValue(this.mStartValue);
        this.mSpringAnimation.setStartVelocity(this.mStartVelocity);
        getMethodAndField();
    }

    /**
     * Bounce 0 gives ratio 1 (critically damped) and bounce 1 gives 0.5, so a larger bounce means
     * less damping.
     */
    private float convertBounceToDampingRatio(float bounce) {
        return 1.0f / (bounce + 1.0f);
    }

    private float convertDurationToNaturalFreq(float duration, float dampingRatio) {
        // Only under- and critically damped springs are supported
        if (dampingRatio > 1.0f) {
            throw new IllegalArgumentException("duration convert to spring, param dampingRatio must not be greater than 1!");
        }
        // Critical case, 2π / (ln 2 · duration). For a duration of 0.5 s that is 6.2832 / 0.3466 ≈
        // 18.1 rad/s, giving a stiffness of about 329.
        if (dampingRatio == 1.0f) {
            return (float) (6.283185307179586d / (Math.log(2.0d) * duration));
        }
        // Underdamped case, ln(ζ / (√(1−ζ²) · 0.001)) / (ζ · duration). With ζ = 0.5 and a
        // duration of 0.5 s: √0.75 ≈ 0.866, 0.5 / 0.000866 ≈ 577, and ln ≈ 6.36. Dividing by 0.25
        // gives ≈ 25.4 rad/s and a stiffness of about 647.
        return (float) (Math.log(dampingRatio / (((float) Math.sqrt(1.0f - (dampingRatio * dampingRatio))) * 0.001d)) / (dampingRatio * duration));
    }

    /**
     * Stiffness is the square of the natural frequency, as for a spring carrying unit mass.
     */
    private float convertNaturalFreqToStiffness(float naturalFreq) {
        return naturalFreq * naturalFreq;
    }

    private float getCurrentVelocity() {
        return 0.0f;
    }

    /**
     * Reaches private members of the androidx spring classes. Everything is in one try block, so
     * the first failed lookup skips the rest. The fields then stay null, and getInterpolation
     * falls back to the end value.
     */
    private void getMethodAndField() {
        try {
            Class<?> cls = this.mSpringAnimation.getClass();
            Field declaredField = cls.getDeclaredField("mPendingPosition");
            declaredField.setAccessible(true);
            declaredField.setFloat(this.mSpringAnimation, this.mEndValue);
            Method declaredMethod = cls.getDeclaredMethod("updateValueAndVelocity", Long.TYPE);
            this.mUpdateValueAndVelocityMethod = declaredMethod;
            declaredMethod.setAccessible(true);
            // mValue is declared on DynamicAnimation, the superclass of SpringAnimation, so the
            // lookup goes one class up.
            Field valueField = cls.getSuperclass().getDeclaredField("mValue");
            this.mValueField = valueField;
            valueField.setAccessible(true);
            Class<?> springForceClass = this.mSpringForce.getClass();
            Method setValueThresholdMethod = springForceClass.getDeclaredMethod("setValueThreshold", Double.TYPE);
            setValueThresholdMethod.setAccessible(true);
            setValueThresholdMethod.invoke(this.mSpringForce, Float.valueOf(0.0015f));
        } catch (Exception e) {
            LogUtils.e(TAG, "error:", e);
        }
    }

    /**
     * Only called when the fraction goes backwards. It clears the finished flag and the last
     * fraction and puts the spring back at its start value and velocity.
     */
    private void reset() {
        this.mIsFinished = false;
        this.mLastT = 0.0f;
        this.mSpringAnimation.setStartValue(this.mStartValue);
        this.mSpringAnimation.setStartVelocity(this.mStartVelocity);
    }

    private void setStartVelocity(float velocity) {
        this.mStartVelocity = 0.0f;
        this.mSpringAnimation.setStartVelocity(velocity);
    }

    @Override // android.animation.TimeInterpolator
    public float getInterpolation(float input) {
        try {
            // A fraction below the previous one means the animator has started over, for example
            // on a repeat, so the spring is reset before stepping.
            if (input < this.mLastT) {
                reset();
            }
            if (!this.mIsFinished) {
                float delta = input - this.mLastT;
                float duration = this.mDuration;
                // Converts the fraction step into elapsed milliseconds. With a duration of 0.5 s,
                // going from 0.1 to 0.2 gives 0.1 · 0.5 · 1000 = 50 ms. The long cast below
                // truncates any part of a millisecond.
                float deltaMillis = delta * duration * 1000.0f;
                this.mLastT = input;
                Method method = this.mUpdateValueAndVelocityMethod;
                SpringAnimation springAnimation = this.mSpringAnimation;
                Object[] args = new Object[1];
                args[0] = Long.valueOf((long) deltaMillis);
                // The reflected step method's boolean result is kept as mIsFinished. Once it is
                // true, later calls skip stepping and return mEndValue until a smaller fraction
                // triggers reset.
                this.mIsFinished = (Boolean) method.invoke(springAnimation, args);
                return ((Float) this.mValueField.get(this.mSpringAnimation)).floatValue();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "error:", e);
        }
        return this.mEndValue;
    }
}
