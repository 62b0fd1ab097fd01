/*
 * Animates and paints a list item's pressed-state tint as a fill whose alpha moves between 0 and
 * the owner's press alpha. enter and exit each start an ObjectAnimator on the OPACITY property.
 * Every animation frame writes mOpacity and asks the owner to invalidate, and the owner's next
 * draw or drawRoundRect paints its bounds with that alpha. mRunningSwAnimators holds the animators
 * that were started: enter cancels them, exit and end run them to their end, and each draw drops
 * those no longer started.
 */
package com.torviria.widget.vclickdrawable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Property;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;

import com.torviria.core.utils.G2PathCache;
import com.torviria.core.utils.VLogUtils;

import java.util.ArrayList;

public class VSelectorOpacity extends VSelectorComponent {
    private static final PathInterpolator SELECTOR_OPACITY_ENTER_INTERPOLATOR = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
    private static final PathInterpolator SELECTOR_OPACITY_EXIT_INTERPOLATOR = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
    private static final VIntegerProperty OPACITY = new VSelectorOpacityProperty("opacity");
    /**
     * Current alpha, from 0 up to the owner's press alpha; written by VSelectorOpacityProperty on
     * each animation frame and read when painting.
     */
    int mOpacity = 0;
    private PathInterpolator customEnterInterpolator = null;
    private PathInterpolator customExitInterpolator = null;
    private int customEnterDuration = 0;
    private int customExitDuration = 0;
    /**
     * 0 selects the custom duration if it is positive, or else the defaults; 1 always uses the
     * defaults; 2 uses 150 ms.
     */
    private int customDurationType = 0;
    private G2PathCache mPathCache = new G2PathCache();
    private ArrayList<Animator> mRunningSwAnimators = new ArrayList();
    private final AnimatorListenerAdapter mAnimationListener = new VSelectorOpacityAnimationListener(this);

    public VSelectorOpacity(VListItemSelectorDrawable vListItemSelectorDrawable, boolean forceSoftware) {
        super(vListItemSelectorDrawable);
    }

    public void enter() {
        // Recorded so that a later exit can measure how long the press has been shown.
        this.mEnterStartedAtMillis = AnimationUtils.currentAnimationTimeMillis();
        startSoftwareEnter();
    }

    public void exit() {
        startSoftwareExit();
    }

    @Override
    public void end() {
        // end jumps each animator to its final value, so mOpacity settles at press alpha after an
        // enter or at 0 after an exit, and an exit's listener runs.
        for (int i = 0; i < this.mRunningSwAnimators.size(); i++) {
            this.mRunningSwAnimators.get(i).end();
        }
        this.mRunningSwAnimators.clear();
    }

    private void startSoftwareEnter() {
        // Cancel stops earlier animators where they are instead of jumping them to their final
        // values. A cancelled exit still reaches its listener's onAnimationEnd, since
        // Animator.cancel also ends the animation.
        for (int i = 0; i < this.mRunningSwAnimators.size(); i++) {
            this.mRunningSwAnimators.get(i).cancel();
        }
        this.mRunningSwAnimators.clear();
        // Enter always ramps from 0 to the owner's press alpha, even when an interrupted exit had
        // left mOpacity partway.
        ObjectAnimator ofInt = ObjectAnimator.ofInt(this, (Property<VSelectorOpacity, Integer>) OPACITY, 0, this.mOwner.getPressAlpha());
        setDurationMode(ofInt, this.customDurationType, this.customEnterDuration, this.customEnterInterpolator, true);
        ofInt.start();
        this.mRunningSwAnimators.add(ofInt);
    }

    private void startSoftwareExit() {
        // Exit first ends any running enter or exit, so two animators never drive mOpacity at
        // once, and always starts from full press alpha. Only exit animators carry the listener
        // that sets mHasFinishedExit.
        for (int i = 0; i < this.mRunningSwAnimators.size(); i++) {
            this.mRunningSwAnimators.get(i).end();
        }
        this.mRunningSwAnimators.clear();
        ObjectAnimator ofInt = ObjectAnimator.ofInt(this, (Property<VSelectorOpacity, Integer>) OPACITY, this.mOwner.getPressAlpha(), 0);
        setDurationMode(ofInt, this.customDurationType, this.customExitDuration, this.customExitInterpolator, false);
        ofInt.addListener(this.mAnimationListener);
        ofInt.setStartDelay(computeFadeOutDelay());
        ofInt.start();
        this.mRunningSwAnimators.add(ofInt);
    }

    private void setDurationMode(ObjectAnimator objectAnimator, int durationType, int customDuration, PathInterpolator pathInterpolator, boolean isEnter) {
        VLogUtils.i("VivoSelectorOpacity", "customType = " + durationType + ";customDuration = " + customDuration + ";mode = " + isEnter);
        // Example: type 0 with a custom duration of 200 gives 200 ms; type 0 with 0 gives 60 ms
        // for enter or 300 ms for exit; type 1 ignores the custom duration and uses those
        // defaults; type 2 gives 150 ms. Any other positive type only logs a message and leaves
        // the animator's own duration in place.
        if (durationType > 0) {
            if (durationType != 1) {
                if (durationType != 2) {
                    VLogUtils.i("VivoSelectorOpacity", "模块type传参错误");
                } else {
                    objectAnimator.setDuration(150L);
                }
            } else {
                setDefaultDuration(objectAnimator, isEnter);
            }
        } else if (customDuration > 0) {
            objectAnimator.setDuration(customDuration);
        } else {
            setDefaultDuration(objectAnimator, isEnter);
        }
        // A custom interpolator applies to whichever direction it was passed for; the enter and
        // exit defaults share the same curve.
        if (pathInterpolator != null) {
            VLogUtils.i("VivoSelectorOpacity", "customInterpolator");
            objectAnimator.setInterpolator(pathInterpolator);
        } else if (isEnter) {
            objectAnimator.setInterpolator(SELECTOR_OPACITY_ENTER_INTERPOLATOR);
        } else {
            objectAnimator.setInterpolator(SELECTOR_OPACITY_EXIT_INTERPOLATOR);
        }
    }

    private void setDefaultDuration(ObjectAnimator objectAnimator, boolean isEnter) {
        if (isEnter) {
            objectAnimator.setDuration(60L);
        } else {
            objectAnimator.setDuration(300L);
        }
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // Pruning before painting drops animators that have ended or been cancelled, so the list
        // does not grow across repeated presses.
        pruneSwFinished();
        drawSoftware(canvas, paint);
    }

    @Override
    public void drawRoundRect(Canvas canvas, Paint paint, int radius, boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        pruneSwFinished();
        drawSoftwareRoundRect(canvas, paint, radius, topLeft, topRight, bottomLeft, bottomRight);
    }

    private void drawSoftware(Canvas canvas, Paint paint) {
        paint.setAlpha(this.mOpacity);
        canvas.drawRect(this.mOwner.getBounds(), paint);
    }

    private void drawSoftwareRoundRect(Canvas canvas, Paint paint, int radius, boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        paint.setAlpha(this.mOpacity);
        // Same alpha fill as drawSoftware, but drawn as a path that G2PathCache builds from the
        // owner's current bounds, with radius applied only to the flagged corners.
        canvas.drawPath(this.mPathCache.getG2RoundConerPath(radius, this.mOwner.getBounds().left, this.mOwner.getBounds().top, this.mOwner.getBounds().right, this.mOwner.getBounds().bottom, topLeft, topRight, bottomLeft, bottomRight), paint);
    }

    // Delays the fade-out so that the pressed state stays visible for at least 100 ms after enter.
    private long computeFadeOutDelay() {
        // Example: an exit 40 ms after enter is delayed by 60 ms. An exit at 0 ms, at 100 ms or
        // later, or with no prior enter (start time 0, so a large difference) gets no delay.
        long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis() - this.mEnterStartedAtMillis;
        if (currentAnimationTimeMillis <= 0 || currentAnimationTimeMillis >= 100) {
            return 0L;
        }
        return 100 - currentAnimationTimeMillis;
    }

    final void pruneSwFinished() {
        if (this.mRunningSwAnimators.isEmpty()) {
            return;
        }
        // Walks from the end so that removing an entry does not shift the indexes still to be
        // visited.
        for (int size = this.mRunningSwAnimators.size() - 1; size >= 0; size--) {
            if (!this.mRunningSwAnimators.get(size).isStarted()) {
                this.mRunningSwAnimators.remove(size);
            }
        }
    }

    final void onAnimationPropertyChanged() {
        invalidateSelf();
    }

    @Override
    protected void onTargetSelectorChanged() {
        // A bounds change or setup only requests a redraw; running animators keep going, and the
        // next draw uses the new bounds.
        switchToUiThreadAnimation();
    }

    private void switchToUiThreadAnimation() {
        invalidateSelf();
    }

    /**
     * These setters take effect on the next enter or exit; an animator already running keeps the
     * duration and interpolator it started with.
     */
    public void setCustomEnterDuration(int customEnterDuration) {
        this.customEnterDuration = customEnterDuration;
    }

    public void setCustomExitDuration(int customExitDuration) {
        this.customExitDuration = customExitDuration;
    }

    public void setCustomEnterInterpolator(PathInterpolator pathInterpolator) {
        this.customEnterInterpolator = pathInterpolator;
    }

    public void setCustomExitInterpolator(PathInterpolator pathInterpolator) {
        this.customExitInterpolator = pathInterpolator;
    }

    public void setCustomDurationType(int customDurationType) {
        this.customDurationType = customDurationType;
    }
}
