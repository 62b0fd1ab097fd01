/*
 * Base drawable that animates visibility by driving a grow fraction between 0 and 1, which
 * subclasses pass to their drawing delegates to scale thickness. setVisible decides on each call
 * whether to animate, using the caller's flag, the spec's show or hide behaviour and the system
 * animator scale; a change that is not animated sets the fraction directly. An animated hide
 * leaves the drawable visible until the hide animator ends, then marks it invisible, runs onHidden
 * and notifies callbacks. Subclasses hook onShown and onHidden to start and stop their own
 * animations.
 */
package com.torviria.widget.components.progressindicator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the indicator drawables: shows by growing its thickness from 0 to full and hides by
 * shrinking it back, then tells its callbacks that the hide has ended.
 */
abstract class DrawableWithAnimatedVisibilityChange extends Drawable implements Animatable2Compat {
    /**
     * Length of both the grow-in and the shrink-out animation, in milliseconds.
     */
    private static final int GROW_DURATION = 500;

    final Context context;
    final BaseProgressIndicatorSpec baseSpec;
    final AnimatorDurationScaleProvider animatorDurationScaleProvider = new AnimatorDurationScaleProvider();
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;
    /**
     * Starts at full thickness, so a drawable drawn without a show animation appears whole.
     */
    private float growFraction = 1f;
    /**
     * Kept apart from the paint's alpha; subclasses fold it into each colour when drawing.
     */
    private int totalAlpha = 255;
    private List<AnimationCallback> animationCallbacks;

    DrawableWithAnimatedVisibilityChange(@NonNull Context context, @NonNull BaseProgressIndicatorSpec baseSpec) {
        this.context = context;
        this.baseSpec = baseSpec;
        setAlpha(255);
    }

    /**
     * Called first by the three-argument setVisible, which every visibility path goes through.
     */
    private void maybeInitializeAnimators() {
        if (showAnimator == null) {
            showAnimator = ValueAnimator.ofFloat(0f, 1f);
            showAnimator.setDuration(GROW_DURATION);
            showAnimator.addUpdateListener(animation -> setGrowFraction((float) animation.getAnimatedValue()));
            showAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    dispatchAnimationStart();
                }
            });
        }
        if (hideAnimator == null) {
            hideAnimator = ValueAnimator.ofFloat(1f, 0f);
            hideAnimator.setDuration(GROW_DURATION);
            hideAnimator.addUpdateListener(animation -> setGrowFraction((float) animation.getAnimatedValue()));
            hideAnimator.addListener(new AnimatorListenerAdapter() {
                // Android calls onAnimationEnd after onAnimationCancel, so this flag keeps a hide
                // interrupted by a show from marking the drawable hidden.
                private boolean canceled;

                @Override
                public void onAnimationStart(Animator animation) {
                    canceled = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    canceled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (canceled) {
                        return;
                    }
                    // The drawable is really hidden only once it has shrunk away.
                    DrawableWithAnimatedVisibilityChange.super.setVisible(false, false);
                    // onHidden runs before callbacks hear of the end, so subclass animations are
                    // already stopped when they do.
                    onHidden();
                    dispatchAnimationEnd();
                }
            });
        }
    }

    /** Hook run once the hide animation has ended. */
    void onHidden() {
    }

    float getGrowFraction() {
        return growFraction;
    }

    void setGrowFraction(float growFraction) {
        // Redraws only on a real change, so repeated equal values cost no extra invalidation.
        if (this.growFraction != growFraction) {
            this.growFraction = growFraction;
            invalidateSelf();
        }
    }

    boolean isShowing() {
        return showAnimator != null && showAnimator.isRunning();
    }

    boolean isHiding() {
        return hideAnimator != null && hideAnimator.isRunning();
    }

    /** Hides at once, without animation and without telling the callbacks. */
    public boolean hideNow() {
        return setVisible(false, false, false);
    }

    /** Called by the host view: showing is animated, hiding is not. */
    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        return setVisible(visible, restart, visible);
    }

    /**
     * Changes visibility, animated when asked, when the spec allows it and when the system
     * animator scale is not 0. Returns whether the visibility changed.
     */
    public boolean setVisible(boolean visible, boolean restart, boolean animate) {
        maybeInitializeAnimators();
        // Hiding a drawable that is already invisible returns false and changes nothing.
        if (!isVisible() && !visible) {
            return false;
        }
        // A scale of 0 means animations are off, so every change below then happens at once.
        boolean animationsOn = animatorDurationScaleProvider.getSystemAnimatorDurationScale(context.getContentResolver()) > 0f;
        boolean changed = visible != isVisible();
        if (visible) {
            // A show during an animated hide cancels it, and the cancel flag stops that hide from
            // making the drawable invisible.
            if (hideAnimator.isRunning()) {
                hideAnimator.cancel();
            }
            super.setVisible(true, restart);
            if (animate && animationsOn && baseSpec.isShowAnimationEnabled()) {
                if (!showAnimator.isRunning()) {
                    showAnimator.start();
                }
            } else {
                // Jumps any show in progress to its end and forces full thickness.
                showAnimator.end();
                setGrowFraction(1f);
            }
            // onShown runs on a real change or a restart request, so an already visible drawable
            // restarts its subclass animation only when asked.
            if (changed || restart) {
                onShown(restart);
            }
        } else {
            if (showAnimator.isRunning()) {
                showAnimator.cancel();
            }
            if (animate && animationsOn && baseSpec.isHideAnimationEnabled()) {
                if (!hideAnimator.isRunning()) {
                    hideAnimator.start();
                }
                // Still visible until the hide animation ends.
                return changed;
            }
            // The immediate hide path sets thickness to 0, makes the drawable invisible at once
            // and calls onHidden, but dispatches no end callback.
            hideAnimator.cancel();
            setGrowFraction(0f);
            super.setVisible(false, restart);
            onHidden();
        }
        return changed;
    }

    /** Hook run when the drawable becomes visible or is asked to restart. */
    void onShown(boolean restart) {
    }

    @Override
    public void start() {
        // Restarts with no grow animation: thickness jumps to 1, and onShown(true) runs even if
        // the drawable is already visible.
        setVisible(true, true, false);
    }

    @Override
    public void stop() {
        setVisible(false, false, false);
    }

    @Override
    public boolean isRunning() {
        // True only while a show or hide animation runs, not while subclass animations run alone.
        return isShowing() || isHiding();
    }

    @Override
    public void registerAnimationCallback(@NonNull AnimationCallback callback) {
        if (animationCallbacks == null) {
            animationCallbacks = new ArrayList<>();
        }
        // Duplicate registrations are ignored, so a callback is told once per event.
        if (!animationCallbacks.contains(callback)) {
            animationCallbacks.add(callback);
        }
    }

    @Override
    public boolean unregisterAnimationCallback(@NonNull AnimationCallback callback) {
        return animationCallbacks != null && animationCallbacks.remove(callback);
    }

    @Override
    public void clearAnimationCallbacks() {
        if (animationCallbacks != null) {
            animationCallbacks.clear();
        }
    }

    private void dispatchAnimationStart() {
        if (animationCallbacks != null) {
            // Iterates a copy so a callback may unregister itself during dispatch.
            for (AnimationCallback callback : new ArrayList<>(animationCallbacks)) {
                callback.onAnimationStart(this);
            }
        }
    }

    private void dispatchAnimationEnd() {
        if (animationCallbacks != null) {
            for (AnimationCallback callback : new ArrayList<>(animationCallbacks)) {
                callback.onAnimationEnd(this);
            }
        }
    }

    @Override
    public void setAlpha(int alpha) {
        totalAlpha = alpha;
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return totalAlpha;
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Anti-aliased strokes leave partly transparent pixels, so the drawable reports itself
        // translucent.
        return PixelFormat.TRANSLUCENT;
    }
}
