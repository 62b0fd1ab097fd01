/*
 * Runs a set of animations on one shared play clock. start() arms each animation, resets its
 * fraction and fires its start callback. Each doFrameCallback adds the whole milliseconds since
 * the previous frame, derives each armed animation's raw fraction from its delay and duration,
 * passes it through getProgress and the interpolator into the update callback, and then checks for
 * the end. The return value tells the dispatcher when no armed animation remains. getCopy builds a
 * new group over the same Animation objects with a fresh clock.
 */
package com.vivo.fastrenderengine.animation;

import java.util.ArrayList;

public class AnimationGroup {
    private ArrayList mAnimations;
    private long mLastFrameTimeNanos;
    private long mPlayTime;
    private AnimationManager mMgr;
    private AnimationGroup mGroup;

    public void addAnimation(Animation obj) {
        // Null and already-added animations are ignored.
        if (obj == null || mAnimations.contains(obj)) {
            return;
        }
        mAnimations.add(obj);
    }

    private boolean isEnd(Animation obj, float value) {
        // Below 1 nothing ends; e.g. with repeatCount 3 the animation ends once the raw fraction
        // reaches 3.
        if (value < 1.0) {
            return false;
        }
        if (obj.mRepeatCount > 0) {
            return value >= obj.mRepeatCount;
        } else if (obj.mRepeatCount == -1) {
            return false;
        }
        return true;
    }

    public AnimationManager getMgr() {
        return mMgr;
    }

    public void start() {
        ArrayList animations = mAnimations;
        int size = animations.size();

        // Play time and last frame time are not reset here, so a group that is started again keeps
        // its accumulated clock.
        for (int index = 0; index < size; ++index) {
            Animation animation = (Animation) animations.get(index);
            animation.mIsStart = true;
            animation.mOverallFraction = (float) 0;
            if (animation.mStartCallback != null) {
                animation.mStartCallback.onStart();
            }
        }
    }

    public boolean doFrameCallback(long frameTimeNanos) {
        int delay;
        // The first frame only records its timestamp, so play time starts counting from the second
        // frame.
        if (mLastFrameTimeNanos != 0L) {
            // Truncated to whole milliseconds, e.g. a 16.7 ms frame adds 16, so play time can fall
            // behind real time.
            delay = (int) ((frameTimeNanos - mLastFrameTimeNanos) / 1000000.0);
            mPlayTime += delay;
        } else {
            delay = 0;
        }

        mLastFrameTimeNanos = frameTimeNanos;
        ArrayList animations = mAnimations;
        int size = animations.size();
        // Stays true when no animation is armed, so an empty group finishes on its first frame.
        boolean allDone = true;

        for (int index = 0; index < size; ++index) {
            Animation animation = (Animation) animations.get(index);
            if (animation.mIsStart) {
                float fraction;
                if (mPlayTime < animation.mDelay) {
                    fraction = 0.0F;
                } else {
                    // E.g. play time 1500, delay 500 and duration 400 give a raw fraction of 2.5.
                    fraction = (1.0F * (float) (mPlayTime - animation.mDelay)) / (float) animation.mDuration;
                }

                if (animation.mUpdateCallback != null) {
                    animation.mUpdateCallback.onUpdate(animation.mInterpolator.getInterpolation(getProgress(animation, fraction)));
                } else if (animation.mUpdateCallbackExt != null) {
                    animation.mUpdateCallbackExt.onUpdate(animation.mInterpolator.getInterpolation(getProgress(animation, fraction)), delay);
                }

                // The end is checked after the update, so the final update still sees the clamped
                // or wrapped progress of a fraction at or past its end.
                if (isEnd(animation, fraction)) {
                    animation.mIsStart = false;
                    if (animation.mEndCallback != null) {
                        animation.mEndCallback.onEnd();
                    }
                } else {
                    allDone = false;
                }
            }
        }

        return allDone;
    }

    public AnimationGroup(AnimationManager mgr) {
        mAnimations = new ArrayList();
        mLastFrameTimeNanos = 0;
        mPlayTime = 0;
        mGroup = null;
        mMgr = mgr;
    }

    public void removeAnimation(Animation obj) {
        if (obj != null) {
            mAnimations.remove(obj);
        }
    }

    /**
     * Maps a raw fraction to progress within 0..1: mode 1 keeps the fractional part, and other
     * modes reverse odd cycles, e.g. 2.5 gives 0.5 but 3.25 gives 1 - 0.25 = 0.75.
     */
    private float getProgress(Animation anim, float overallFraction) {
        if (overallFraction <= 1.0F) {
            return overallFraction;
        } else if (anim.mRepeatCount <= 0 && anim.mRepeatCount != -1) {
            return 1.0F;
        } else if (anim.mRepeatMode == 1) {
            return overallFraction - (float) Math.floor((double) overallFraction);
        } else if ((int) Math.floor((double) overallFraction) % 2 == 0) {
            return overallFraction - (float) Math.floor((double) overallFraction);
        } else {
            float floor = (float) Math.floor((double) overallFraction);
            return 1.0F - (overallFraction - floor);
        }
    }

    /**
     * The copy shares the same Animation instances, so their flags and callbacks are shared with
     * the source group.
     */
    public AnimationGroup getCopy() {
        AnimationGroup copy = new AnimationGroup(mMgr);
        copy.mAnimations.addAll(mAnimations);
        // This back-link is what removeAnimationGroup compares against.
        copy.mGroup = this;
        return copy;
    }

    public AnimationGroup getGroup() {
        return mGroup;
    }
}
