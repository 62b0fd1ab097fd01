/*
 * Drives an indeterminate linear progress animation by moving one fraction from 0 to 1 over 1000
 * ms, repeated without end. Each frame passes through ANIMATION_FRACTION into
 * setAnimationFraction, which moves the segment positions, applies a new color only when one is
 * flagged, and redraws the drawable. Each repeat moves the color index on by one and flags the
 * color for the next frame. A second animator can play out the rest of the current cycle, then
 * stop and tell the registered callback. startAnimator creates both animators, so a cancel request
 * that comes before any start does nothing.
 */
package com.torviria.widget.components.progressindicator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.Property;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import java.util.Arrays;

final class LinearIndeterminateAnimatorDelegate
        extends IndeterminateAnimatorDelegate<ObjectAnimator> {
    private static final Property<LinearIndeterminateAnimatorDelegate, Float> ANIMATION_FRACTION =
            new Property<LinearIndeterminateAnimatorDelegate, Float>(Float.class, "animationFraction") {
                @Override
                public Float get(LinearIndeterminateAnimatorDelegate object) {
                    return object.getAnimationFraction();
                }

                @Override
                public void set(LinearIndeterminateAnimatorDelegate object, Float value) {
                    object.setAnimationFraction(value);
                }
            };

    public LinearIndeterminateAnimatorDelegate(Context context,
                                               BaseProgressIndicatorSpec baseSpec) {
        super(1);

        this.baseSpec = baseSpec;
    }

    @Override
    public void startAnimator() {
        maybeInitializeAnimators();
        // Runs before start so every start begins again from the first indicator color.
        resetPropertiesForNewStart();
        animator.start();
    }

    private void maybeInitializeAnimators() {
        if (animator == null) {
            animator = ObjectAnimator.ofFloat(this, ANIMATION_FRACTION, 0, 1);
            animator.setDuration(1000L);
            // A null interpolator gives linear timing, so the fraction grows at a steady one unit
            // per 1000 ms.
            animator.setInterpolator(null);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationRepeat(Animator animation) {
                    super.onAnimationRepeat(animation);
                    // The index wraps around: with three colors it runs 0, 1, 2, 0. The modulo
                    // means indicatorColors must not be empty.
                    indicatorColorIndex =
                            (indicatorColorIndex + 1) % baseSpec.indicatorColors.length;
                    // Only updates segment color right before starting any new animation cycle.
                    dirtyColors = true;
                }
            });
        }
        if (completeEndAnimator == null) {
            // Its range is reset by requestCancelAnimatorAfterCurrentCycle before each start, so
            // these first values only hold until then.
            completeEndAnimator = ObjectAnimator.ofFloat(this, ANIMATION_FRACTION, 1);
            completeEndAnimator.setDuration(1000L);
            completeEndAnimator.setInterpolator(null);
            completeEndAnimator.addListener(
                    new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Keeps the looping animator stopped before the callback is told that
                            // the animation has ended.
                            cancelAnimatorImmediately();

                            if (animatorCompleteCallback != null) {
                                animatorCompleteCallback.onAnimationEnd(drawable);
                            }
                        }
                    });
        }
    }

    @Override
    public void cancelAnimatorImmediately() {
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    public void requestCancelAnimatorAfterCurrentCycle() {
        if (completeEndAnimator == null || completeEndAnimator.isRunning()) {
            // Not supported without a complete end animator.
            // Current animator is about to stop.
            return;
        }
        // Stops the loop first so the two animators never write animationFraction at the same
        // time.
        cancelAnimatorImmediately();
        if (!drawable.isVisible()) {
            // Do nothing when drawable is not visible
            return;
        }
        // Finish current animator cycle and end.
        completeEndAnimator.setFloatValues(animationFraction, 1);
        // Keeps the pace of the main loop: at fraction 0.25 the end animator runs from 0.25 to 1
        // over 750 ms.
        completeEndAnimator.setDuration((long) ((1 - animationFraction) * 1000.0f));
        completeEndAnimator.start();
    }

    @Override
    public void invalidateSpecValues() {
        resetPropertiesForNewStart();
    }

    @Override
    public void registerAnimatorsCompleteCallback(@Nullable Animatable2Compat.AnimationCallback callback) {
        this.animatorCompleteCallback = callback;
    }

    @Override
    public void unregisterAnimatorsCompleteCallback() {
        this.animatorCompleteCallback = null;
    }

    private void updateSegmentPositions(float fraction) {
        // Both entries get the same value, 2 plus the fraction, for example 2.5 halfway through a
        // cycle.
        for (int i = 0; i < 2; i++) {
            segmentPositions[i] = 2.0f + fraction;
        }
    }

    private void maybeUpdateSegmentColors() {
        // Colors change at most once per repeat, on the first frame after it, not on every frame.
        if (!dirtyColors) {
            return;
        }
        // Just reuse the style color for short and long indicator segments.
        Arrays.fill(
                segmentColors,
                ColorUtils.setAlphaComponent(
                        baseSpec.indicatorColors[indicatorColorIndex], drawable.getAlpha()));

        dirtyColors = false;
    }

    /**
     * Runs on each start and on each spec change; it resets the index and sets only the first
     * segment color at once.
     */
    void resetPropertiesForNewStart() {
        indicatorColorIndex = 0;
        int color = ColorUtils.setAlphaComponent(baseSpec.indicatorColors[0], drawable.getAlpha());
        segmentColors[0] = color;
    }

    @Keep
    final float getAnimationFraction() {
        return animationFraction;
    }

    @Keep
    void setAnimationFraction(float animationFraction) {
        // Stored first, because the cancel request reads this value to work out how long the rest
        // of the cycle lasts.
        this.animationFraction = animationFraction;
        updateSegmentPositions(animationFraction);
        maybeUpdateSegmentColors();
        // Force invalidate the drawable so we're sure it redraws.
        drawable.invalidateSelf();
    }

    final BaseProgressIndicatorSpec baseSpec;

    private ObjectAnimator animator;

    private ObjectAnimator completeEndAnimator;

    @Keep
    private float animationFraction;

    /**
     * Index into baseSpec.indicatorColors. It goes up on each repeat and returns to 0 on each
     * start.
     */
    int indicatorColorIndex = 0;
    /**
     * Set by the repeat listener and cleared once the next frame has applied the new color.
     */
    boolean dirtyColors;

    /**
     * Called only when completeEndAnimator finishes, not when cancelAnimatorImmediately stops the
     * loop.
     */
    Animatable2Compat.AnimationCallback animatorCompleteCallback = null;
}
