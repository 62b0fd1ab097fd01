package com.torviria.animation.google;

import android.os.Handler;
import android.os.Looper;
import android.util.AndroidRuntimeException;
import android.util.Property;
import android.view.Choreographer;
import android.view.View;

import java.util.ArrayList;

/**
 * Animates a value frame by frame on the Choreographer, either an android.util.Property (Float
 * values) of a target object or a FloatValueHolder. Subclasses decide how the value moves.
 */
public abstract class DynamicAnimation<T extends DynamicAnimation<T>> {

    /**
     * A value and its velocity (units per second) at one moment.
     */
    public static class MassState {
        public float mValue;
        public float mVelocity;

        public MassState() {
        }
    }

    public interface OnAnimationEndListener {
        void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity);
    }

    public interface OnAnimationUpdateListener {
        void onAnimationUpdate(DynamicAnimation animation, float value, float velocity);
    }

    /** Smallest change that shows for scale and alpha, which run around 0..1. */
    private static final float MIN_VISIBLE_CHANGE_SCALE = 1f / 500f;
    /** Smallest change that shows for pixel values. */
    private static final float MIN_VISIBLE_CHANGE_PIXELS = 1f;

    final Object mTarget;
    final Property mProperty;
    private final FloatValueHolder mValueHolder;

    float mValue;
    float mVelocity;
    boolean mStartValueIsSet = false;
    boolean mRunning = false;
    boolean mPreciseVelocity = true;
    private long mStartDelay = 0;
    private long mLastFrameTime = -1;
    private float mMinVisibleChange;
    private final ArrayList<OnAnimationEndListener> mEndListeners = new ArrayList<>();
    private final ArrayList<OnAnimationUpdateListener> mUpdateListeners = new ArrayList<>();
    private final Runnable mDelayedStart = this::startAnimationInternal;

    DynamicAnimation(FloatValueHolder holder) {
        mTarget = holder;
        mProperty = null;
        mValueHolder = holder;
        mMinVisibleChange = MIN_VISIBLE_CHANGE_PIXELS;
    }

    DynamicAnimation(Object target, Property property) {
        mTarget = target;
        mProperty = property;
        mValueHolder = null;
        if (property == View.SCALE_X || property == View.SCALE_Y || property == View.ALPHA) {
            mMinVisibleChange = MIN_VISIBLE_CHANGE_SCALE;
        } else {
            mMinVisibleChange = MIN_VISIBLE_CHANGE_PIXELS;
        }
    }

    public T setStartValue(float startValue) {
        mValue = startValue;
        mStartValueIsSet = true;
        return (T) this;
    }

    /**
     * @param precise true for units per second, false for a velocity relative to the distance
     */
    public T setStartVelocity(float startVelocity, boolean precise) {
        mVelocity = startVelocity;
        mPreciseVelocity = precise;
        return (T) this;
    }

    public T setMinimumVisibleChange(float minimumVisibleChange) {
        if (minimumVisibleChange <= 0) {
            throw new IllegalArgumentException("Minimum visible change must be positive.");
        }
        mMinVisibleChange = minimumVisibleChange;
        return (T) this;
    }

    float getMinimumVisibleChange() {
        return mMinVisibleChange;
    }

    /**
     * The delay applies to the next start only.
     */
    public T setStartDelay(long startDelay) {
        mStartDelay = Math.max(0, startDelay);
        return (T) this;
    }

    public T addEndListener(OnAnimationEndListener listener) {
        if (listener != null && !mEndListeners.contains(listener)) {
            mEndListeners.add(listener);
        }
        return (T) this;
    }

    public void removeEndListener(OnAnimationEndListener listener) {
        mEndListeners.remove(listener);
    }

    public T addUpdateListener(OnAnimationUpdateListener listener) {
        if (listener != null && !mUpdateListeners.contains(listener)) {
            mUpdateListeners.add(listener);
        }
        return (T) this;
    }

    public void removeUpdateListener(OnAnimationUpdateListener listener) {
        mUpdateListeners.remove(listener);
    }

    public boolean isRunning() {
        return mRunning;
    }

    /**
     * Starts on the calling Looper thread; does nothing when already running.
     */
    public void start() {
        if (Looper.myLooper() == null) {
            throw new AndroidRuntimeException("Animations may only be started on a Looper thread");
        }
        if (mRunning) {
            return;
        }
        mRunning = true;
        if (mStartDelay > 0) {
            long delay = mStartDelay;
            mStartDelay = 0;
            AnimationHandler.get().mHandler.postDelayed(mDelayedStart, delay);
        } else {
            startAnimationInternal();
        }
    }

    private void startAnimationInternal() {
        if (!mRunning) {
            return;
        }
        if (!mStartValueIsSet) {
            mValue = getPropertyValue();
        }
        onStart();
        mLastFrameTime = -1;
        AnimationHandler.get().add(this);
    }

    /**
     * Stops at the current value and tells the end listeners, with canceled true.
     */
    public void cancel() {
        if (mRunning) {
            endAnimationInternal(true);
        }
    }

    /**
     * Called once per frame with the frame time in ms.
     */
    void doAnimationFrame(long frameTime) {
        if (mLastFrameTime < 0) {
            mLastFrameTime = frameTime;
            setPropertyValue(mValue);
            return;
        }
        long deltaT = frameTime - mLastFrameTime;
        mLastFrameTime = frameTime;
        boolean finished = updateValueAndVelocity(deltaT);
        setPropertyValue(mValue);
        // An update listener may have canceled it meanwhile.
        if (finished && mRunning) {
            endAnimationInternal(false);
        }
    }

    private void endAnimationInternal(boolean canceled) {
        mRunning = false;
        AnimationHandler.get().remove(this);
        AnimationHandler.get().mHandler.removeCallbacks(mDelayedStart);
        mLastFrameTime = -1;
        mStartValueIsSet = false;
        float value = mValue;
        float velocity = mVelocity;
        for (OnAnimationEndListener listener : new ArrayList<>(mEndListeners)) {
            listener.onAnimationEnd(this, canceled, value, velocity);
        }
    }

    private float getPropertyValue() {
        if (mValueHolder != null) {
            return mValueHolder.getValue();
        }
        Object value = mProperty.get(mTarget);
        return value == null ? 0f : ((Number) value).floatValue();
    }

    private void setPropertyValue(float value) {
        if (mValueHolder != null) {
            mValueHolder.setValue(value);
        } else {
            mProperty.set(mTarget, value);
        }
        for (OnAnimationUpdateListener listener : new ArrayList<>(mUpdateListeners)) {
            listener.onAnimationUpdate(this, value, mVelocity);
        }
    }

    /** Prepares the run once the start value is known. */
    abstract void onStart();

    /** Moves mValue and mVelocity on by deltaT ms; returns true when the animation has settled. */
    abstract boolean updateValueAndVelocity(long deltaT);

    /**
     * Runs the animations of one Looper thread from one Choreographer frame callback.
     */
    static final class AnimationHandler implements Choreographer.FrameCallback {
        private static final ThreadLocal<AnimationHandler> sHandler = new ThreadLocal<>();
        private final ArrayList<DynamicAnimation> mAnimations = new ArrayList<>();
        final Handler mHandler = new Handler(Looper.myLooper());
        private boolean mFramePosted = false;

        static AnimationHandler get() {
            AnimationHandler handler = sHandler.get();
            if (handler == null) {
                handler = new AnimationHandler();
                sHandler.set(handler);
            }
            return handler;
        }

        void add(DynamicAnimation animation) {
            if (!mAnimations.contains(animation)) {
                mAnimations.add(animation);
            }
            if (!mFramePosted) {
                mFramePosted = true;
                Choreographer.getInstance().postFrameCallback(this);
            }
        }

        void remove(DynamicAnimation animation) {
            mAnimations.remove(animation);
        }

        @Override
        public void doFrame(long frameTimeNanos) {
            mFramePosted = false;
            long frameTime = frameTimeNanos / 1000000L;
            for (DynamicAnimation animation : new ArrayList<>(mAnimations)) {
                if (mAnimations.contains(animation)) {
                    animation.doAnimationFrame(frameTime);
                }
            }
            if (!mAnimations.isEmpty() && !mFramePosted) {
                mFramePosted = true;
                Choreographer.getInstance().postFrameCallback(this);
            }
        }
    }
}
