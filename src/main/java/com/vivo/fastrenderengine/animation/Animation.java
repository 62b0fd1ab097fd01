/*
 * Holds the settings for one timed animation: a delay and a duration in milliseconds, an
 * interpolator, start, update and end callbacks, and a repeat mode and count. AnimationGroup reads
 * these public fields directly on each frame. Every constructor chains to one of three that assign
 * the fields, and constructors without an interpolator use a new LinearInterpolator. Each instance
 * carries either a plain or an extended update callback, and the group calls the plain one when
 * both are set.
 */
package com.vivo.fastrenderengine.animation;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class Animation {
    /**
     * Milliseconds of group play time during which the fraction stays 0.
     */
    public int mDelay;
    /**
     * Length of one cycle in ms; the group divides elapsed play time after the delay by this value
     * to get the raw fraction.
     */
    public int mDuration;
    public Interpolator mInterpolator;
    public StartCallback mStartCallback;
    public UpdateCallback mUpdateCallback;
    public UpdateCallbackExt mUpdateCallbackExt;
    public EndCallback mEndCallback;
    public float mOverallFraction = 0.0F;
    /**
     * 1 restarts each cycle from 0; any other value plays odd-numbered cycles in reverse.
     */
    public int mRepeatMode = 1;
    /**
     * -1 never ends, a positive n ends once the raw fraction reaches n, and any other value ends
     * at fraction 1 and holds progress at 1.
     */
    public int mRepeatCount = 0;
    /**
     * Set by AnimationGroup.start and cleared when the animation ends; only animations with this
     * flag set receive updates.
     */
    public boolean mIsStart;

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    public Animation(int delay, int duration, UpdateCallback updateCallback) {
        this(delay, duration, new LinearInterpolator(), updateCallback, null);
    }

    /**
     * For callbacks that read the animation's state themselves: the fraction is not passed on.
     */
    public Animation(int delay, int duration, Runnable updateCallback) {
        this(delay, duration, new LinearInterpolator(), fraction -> updateCallback.run(), null);
    }

    public Animation(int delay, int duration, UpdateCallbackExt updateCallback) {
        this(delay, duration, new LinearInterpolator(), updateCallback, null);
    }

    public Animation(int delay, int duration, UpdateCallback updateCallback, EndCallback endCallback) {
        this(delay, duration, new LinearInterpolator(), updateCallback, endCallback);
    }

    public Animation(int delay, int duration, UpdateCallbackExt updateCallback, EndCallback endCallback) {
        this(delay, duration, new LinearInterpolator(), updateCallback, endCallback);
    }

    public Animation(int delay, int duration, Interpolator interpolator, UpdateCallback updateCallback) {
        this(delay, duration, interpolator, updateCallback, null);
    }

    public Animation(int delay, int duration, Interpolator interpolator, UpdateCallbackExt updateCallback) {
        this(delay, duration, interpolator, updateCallback, null);
    }

    public Animation(int delay, int duration, StartCallback startCallback, UpdateCallbackExt updateCallback, EndCallback endCallback) {
        this(delay, duration, new LinearInterpolator(), startCallback, updateCallback, endCallback);
    }

    public Animation(int delay, int duration, Interpolator interpolator, StartCallback startCallback, UpdateCallback updateCallback, EndCallback endCallback) {
        this(delay, duration, interpolator, startCallback, updateCallback, endCallback, null);
    }

    /**
     * Assigns the fields for a plain update callback without a start callback.
     */
    public Animation(int delay, int duration, Interpolator interpolator, UpdateCallback updateCallback, EndCallback endCallback) {
        mDelay = delay;
        mDuration = duration;
        mInterpolator = interpolator;
        mUpdateCallback = updateCallback;
        mEndCallback = endCallback;
    }

    public Animation(int delay, int duration, Interpolator interpolator, UpdateCallbackExt updateCallback, EndCallback endCallback) {
        this(delay, duration, interpolator, null, updateCallback, endCallback);
    }

    /**
     * Assigns the fields for an extended update callback, with an optional start callback.
     */
    public Animation(int delay, int duration, Interpolator interpolator, StartCallback startCallback, UpdateCallbackExt updateCallback, EndCallback endCallback) {
        mDelay = delay;
        mDuration = duration;
        mInterpolator = interpolator;
        mStartCallback = startCallback;
        mUpdateCallbackExt = updateCallback;
        mEndCallback = endCallback;
    }

    public Animation(int delay, int duration, StartCallback startCallback, UpdateCallback updateCallback, EndCallback endCallback, RepeatCallback repeatCallback) {
        this(delay, duration, new LinearInterpolator(), startCallback, updateCallback, endCallback, repeatCallback);
    }

    public int getDuration() {
        return mDuration;
    }

    /**
     * Assigns the fields for a plain update callback together with start and end callbacks.
     */
    public Animation(int delay, int duration, Interpolator interpolator, StartCallback startCallback, UpdateCallback updateCallback, EndCallback endCallback, RepeatCallback repeatCallback) {
        mDelay = delay;
        mDuration = duration;
        mInterpolator = interpolator;
        mStartCallback = startCallback;
        mUpdateCallback = updateCallback;
        mEndCallback = endCallback;
    }

    /**
     * E.g. setRepeat(1, 3) with duration 1000 and no delay turns a raw fraction of 2.4 into
     * progress 0.4 and ends once play time reaches 3000 ms.
     */
    public void setRepeat(int mode, int count) {
        mRepeatMode = mode;
        mRepeatCount = count;
    }

    public interface EndCallback {
        void onEnd();
    }

    public interface RepeatCallback {
    }

    public interface StartCallback {
        void onStart();
    }

    public interface UpdateCallback {
        /**
         * Receives the interpolated progress of the current cycle.
         */
        void onUpdate(float fraction);
    }

    public interface UpdateCallbackExt {
        /**
         * frLeftMs receives the whole milliseconds since the group's previous frame, which is 0 on
         * its first frame.
         */
        void onUpdate(float fraction, int frLeftMs);
    }
}
