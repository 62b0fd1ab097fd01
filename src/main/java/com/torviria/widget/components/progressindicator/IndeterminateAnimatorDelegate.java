/*
 * Base for the animators of an IndeterminateDrawable. It holds the segment positions and colours
 * that the drawable reads in draw while the subclass writes them from its animators.
 */
package com.torviria.widget.components.progressindicator;

import android.animation.Animator;

import androidx.annotation.Nullable;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

/**
 * Drives the segments of an IndeterminateDrawable: each segment i runs from segmentPositions[2i]
 * to segmentPositions[2i + 1] (fractions of the track) in segmentColors[i].
 */
abstract class IndeterminateAnimatorDelegate<T extends Animator> {
    /**
     * Set by the IndeterminateDrawable constructor; subclasses read its alpha and visibility and
     * invalidate it.
     */
    IndeterminateDrawable drawable;
    final float[] segmentPositions;
    final int[] segmentColors;

    IndeterminateAnimatorDelegate(int segmentCount) {
        // Two positions per segment: one segment gives two positions and one colour.
        segmentPositions = new float[segmentCount * 2];
        segmentColors = new int[segmentCount];
    }

    void registerDrawable(IndeterminateDrawable drawable) {
        this.drawable = drawable;
    }

    abstract void startAnimator();

    abstract void cancelAnimatorImmediately();

    abstract void requestCancelAnimatorAfterCurrentCycle();

    abstract void invalidateSpecValues();

    abstract void registerAnimatorsCompleteCallback(@Nullable Animatable2Compat.AnimationCallback callback);

    abstract void unregisterAnimatorsCompleteCallback();
}
