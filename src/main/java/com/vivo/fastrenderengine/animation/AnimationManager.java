/*
 * Keeps numbered groups of animations and hands them to an AnimationDispatcher to run. Callers
 * first register animations under a group id with addAnimation, then start a group with play or
 * playTogether and end it with stop; the overloads without an id use group 0. The groups live in a
 * map owned by this manager. The dispatcher, replaceable through setAnimationDispatcher, receives
 * the frame listener and the groups being played.
 */
package com.vivo.fastrenderengine.animation;

import java.util.HashMap;

public class AnimationManager {
    private AnimationDispatcher mAnimationDispatcher = new AnimationDispatcher();
    /**
     * Raw map from a boxed int group id to an AnimationGroup. Entries are created on the first
     * addAnimation for an id and are never removed here.
     */
    private final HashMap mAnimationGroupMap = new HashMap();

    public void addAnimation(Animation animation) {
        addAnimation(0, animation);
    }

    public void addFrameUpdateListener(FrameUpdateListener frameUpdateListener) {
        this.mAnimationDispatcher.mFrameUpdateListener = frameUpdateListener;
    }

    public AnimationDispatcher getAnimationDispatcher() {
        return this.mAnimationDispatcher;
    }

    public void play() {
        play(0);
    }

    public void playTogether(int groupId) {
        // Unlike play, only this one group is passed to removeAnimationGroup before the restart,
        // so this manager's other groups are not handed to the dispatcher for removal.
        AnimationGroup animationGroup = (AnimationGroup) this.mAnimationGroupMap.get(groupId);
        if (animationGroup != null) {
            this.mAnimationDispatcher.removeAnimationGroup(animationGroup);
            this.mAnimationDispatcher.startAnimationGroup(animationGroup.getCopy());
        }
    }

    public void setAnimationDispatcher(AnimationDispatcher animationDispatcher) {
        this.mAnimationDispatcher = animationDispatcher;
    }

    public void stop() {
        // Passes the manager itself, the same object each AnimationGroup here is constructed with.
        this.mAnimationDispatcher.removeAnimationGroups(this);
    }

    public void addAnimation(int groupId, Animation animation) {
        // A null animation is ignored and creates no group.
        if (animation != null) {
            AnimationGroup animationGroup = (AnimationGroup) this.mAnimationGroupMap.get(groupId);
            if (animationGroup == null) {
                animationGroup = new AnimationGroup(this);
                this.mAnimationGroupMap.put(groupId, animationGroup);
            }
            animationGroup.addAnimation(animation);
        }
    }

    public void play(int groupId) {
        AnimationGroup animationGroup = (AnimationGroup) this.mAnimationGroupMap.get(groupId);
        if (animationGroup != null) {
            // Clears this manager's groups from the dispatcher first, then starts getCopy() of the
            // chosen group rather than the stored group itself.
            this.mAnimationDispatcher.removeAnimationGroups(this);
            this.mAnimationDispatcher.startAnimationGroup(animationGroup.getCopy());
        }
    }

    public void removeAnimation(int groupId, Animation animation) {
        if (animation != null) {
            AnimationGroup animationGroup = (AnimationGroup) this.mAnimationGroupMap.get(groupId);
            if (animationGroup != null) {
                animationGroup.removeAnimation(animation);
            }
        }
    }

    public void stop(int groupId) {
        AnimationGroup animationGroup = (AnimationGroup) this.mAnimationGroupMap.get(groupId);
        if (animationGroup != null) {
            this.mAnimationDispatcher.removeAnimationGroup(animationGroup);
        }
    }

    public interface FrameUpdateListener {
        void onUpdate(long frameTime);
    }
}
