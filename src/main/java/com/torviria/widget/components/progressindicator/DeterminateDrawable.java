/*
 * Draws determinate progress as the track plus one segment from 0 to indicatorFraction, using a
 * linear or circular drawing delegate chosen by its factory. Level changes animate
 * indicatorFraction towards level / 10000 over 300 ms, and jumpToCurrentState cancels that and
 * applies the level at once. Visibility and the grow animation come from the base class, whose
 * grow fraction the delegate uses to scale thickness.
 */
package com.torviria.widget.components.progressindicator;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;

import com.torviria.widget.components.progress.ProgressBarUtil;

/**
 * Determinate indicator: the track and one segment from 0 to the progress fraction. The host's
 * level (0 to 10000) sets the fraction, animated unless jumpToCurrentState follows.
 */
public final class DeterminateDrawable<S extends BaseProgressIndicatorSpec> extends DrawableWithAnimatedVisibilityChange {
    private static final int MAX_LEVEL = 10000;
    private static final int PROGRESS_DURATION = 300;

    private final DrawingDelegate<S> drawingDelegate;
    private float indicatorFraction;
    private ValueAnimator progressAnimator;

    DeterminateDrawable(@NonNull Context context, @NonNull S spec, @NonNull DrawingDelegate<S> drawingDelegate) {
        super(context, spec);
        this.drawingDelegate = drawingDelegate;
    }

    @NonNull
    public static DeterminateDrawable<BaseProgressIndicatorSpec> createLinearDrawable(@NonNull Context context, @NonNull BaseProgressIndicatorSpec spec) {
        return new DeterminateDrawable<>(context, spec, new LinearDrawingDelegate(spec));
    }

    @NonNull
    public static DeterminateDrawable<BaseProgressIndicatorSpec> createCircularDrawable(@NonNull Context context, @NonNull BaseProgressIndicatorSpec spec) {
        return new DeterminateDrawable<>(context, spec, new CircularDrawingDelegate(spec));
    }

    @Override
    protected boolean onLevelChange(int level) {
        // Level 2500 gives target 0.25.
        float target = (float) level / MAX_LEVEL;
        if (progressAnimator == null) {
            progressAnimator = new ValueAnimator();
            progressAnimator.setInterpolator(ProgressBarUtil.PROGRESSBAR_SET_VALUE_INTERPOLATOR);
            progressAnimator.setDuration(PROGRESS_DURATION);
            progressAnimator.addUpdateListener(animation -> setIndicatorFraction((float) animation.getAnimatedValue()));
        }
        // Cancelling first makes a new level start from the fraction shown now, not from where the
        // old run began.
        progressAnimator.cancel();
        progressAnimator.setFloatValues(indicatorFraction, target);
        progressAnimator.start();
        // Returning true tells setLevel's caller that the drawable changed.
        return true;
    }

    @Override
    public void jumpToCurrentState() {
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        setIndicatorFraction((float) getLevel() / MAX_LEVEL);
    }

    void setLevelByFraction(float fraction) {
        // The cast truncates: 0.12345 gives level 1234.
        setLevel((int) (MAX_LEVEL * fraction));
    }

    private void setIndicatorFraction(float fraction) {
        indicatorFraction = fraction;
        invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (getBounds().isEmpty() || !isVisible()) {
            return;
        }
        // Save and restore keep the delegate's translate, rotate and scale from leaking into later
        // drawing on this canvas.
        canvas.save();
        drawingDelegate.adjustCanvas(canvas, getBounds(), getGrowFraction());
        drawingDelegate.fillTrack(canvas, paint);
        // Only the first indicator colour is used, with its alpha replaced by the drawable's.
        int color = ColorUtils.setAlphaComponent(baseSpec.indicatorColors[0], getAlpha());
        // At fraction 0 the circular delegate skips the empty range, so only the track shows.
        drawingDelegate.fillIndicator(canvas, paint, 0f, indicatorFraction, color);
        canvas.restore();
    }

    @Override
    public int getIntrinsicWidth() {
        return drawingDelegate.getPreferredWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return drawingDelegate.getPreferredHeight();
    }

    @NonNull
    DrawingDelegate<S> getDrawingDelegate() {
        return drawingDelegate;
    }
}
