/*
 * Animates one arc around the ring for IndeterminateDrawable. A repeating linear animator drives
 * animationFraction from 0 to 1 through the property, which writes the arc's start and end into
 * segmentPositions and redraws the drawable; each repeat advances the colour index. A second
 * animator finishes the current turn on request and then reports completion to the registered
 * callback. Animators are created lazily on start, and the drawable must be registered before any
 * of this runs, since the code reads its alpha and invalidates it.
 */
package com.torviria.widget.components.progressindicator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.util.Property;

import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

/**
 * One arc a quarter of the ring long that turns once a cycle (1333 ms) and takes the next
 * indicator colour on each new cycle.
 */
final class CircularIndeterminateAnimatorDelegate extends IndeterminateAnimatorDelegate<ObjectAnimator> {
    private static final int CYCLE_DURATION = 1333;
    private static final float ARC_LENGTH = 0.25f;

    /**
     * Lets ObjectAnimator route each animated value through setAnimationFraction, so positions and
     * redraw happen together.
     */
    private static final Property<CircularIndeterminateAnimatorDelegate, Float> ANIMATION_FRACTION =
            new Property<CircularIndeterminateAnimatorDelegate, Float>(Float.class, "animationFraction") {
                @Override
                public Float get(CircularIndeterminateAnimatorDelegate object) {
                    return object.animationFraction;
                }

                @Override
                public void set(CircularIndeterminateAnimatorDelegate object, Float value) {
                    object.setAnimationFraction(value);
                }
            };

    private final BaseProgressIndicatorSpec baseSpec;
    private ObjectAnimator animator;
    private ObjectAnimator completeEndAnimator;
    private float animationFraction;
    private int indicatorColorIndex;
    Animatable2Compat.AnimationCallback animatorCompleteCallback;

    CircularIndeterminateAnimatorDelegate(BaseProgressIndicatorSpec baseSpec) {
        super(1);
        this.baseSpec = baseSpec;
    }

    private void maybeInitializeAnimators() {
        if (animator == null) {
            animator = ObjectAnimator.ofFloat(this, ANIMATION_FRACTION, 0f, 1f);
            animator.setDuration(CYCLE_DURATION);
            // A null interpolator makes the animator linear, so the arc turns at constant speed.
            animator.setInterpolator(null);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationRepeat(Animator animation) {
                    // Wraps through the colour list; with a one-element array the index stays 0.
                    indicatorColorIndex = (indicatorColorIndex + 1) % baseSpec.indicatorColors.length;
                    updateSegmentColor();
                }
            });
        }
        if (completeEndAnimator == null) {
            // Its start value is set from the current fraction before each run.
            completeEndAnimator = ObjectAnimator.ofFloat(this, ANIMATION_FRACTION, 1f);
            completeEndAnimator.setInterpolator(null);
            completeEndAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    cancelAnimatorImmediately();
                    if (animatorCompleteCallback != null) {
                        animatorCompleteCallback.onAnimationEnd(drawable);
                    }
                }
            });
        }
    }

    @Override
    void startAnimator() {
        maybeInitializeAnimators();
        invalidateSpecValues();
        animator.start();
    }

    @Override
    void cancelAnimatorImmediately() {
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    void requestCancelAnimatorAfterCurrentCycle() {
        // Returns when the finishing run is already under way or when the animators were never
        // created.
        if (completeEndAnimator == null || completeEndAnimator.isRunning()) {
            return;
        }
        cancelAnimatorImmediately();
        // A hidden drawable is stopped at once with no finishing run, and the callback is not
        // told.
        if (!drawable.isVisible()) {
            return;
        }
        completeEndAnimator.setFloatValues(animationFraction, 1f);
        // Only the rest of the turn plays, at the same speed: fraction 0.4 gives 0.6 × 1333 = 799
        // ms.
        completeEndAnimator.setDuration((long) ((1f - animationFraction) * CYCLE_DURATION));
        completeEndAnimator.start();
    }

    @Override
    void invalidateSpecValues() {
        indicatorColorIndex = 0;
        updateSegmentColor();
    }

    @Override
    void registerAnimatorsCompleteCallback(@Nullable Animatable2Compat.AnimationCallback callback) {
        animatorCompleteCallback = callback;
    }

    @Override
    void unregisterAnimatorsCompleteCallback() {
        animatorCompleteCallback = null;
    }

    private void updateSegmentColor() {
        // The drawable's alpha replaces the colour's own alpha, so alpha 128 draws an opaque
        // colour at half opacity.
        segmentColors[0] = ColorUtils.setAlphaComponent(baseSpec.indicatorColors[indicatorColorIndex], drawable.getAlpha());
    }

    void setAnimationFraction(float fraction) {
        animationFraction = fraction;
        segmentPositions[0] = fraction;
        // The end may pass 1: fraction 0.9 gives 0.9 to 1.15, and the circular delegate still
        // sweeps 90 degrees starting at 324.
        segmentPositions[1] = fraction + ARC_LENGTH;
        drawable.invalidateSelf();
    }
}
