/*
 * Draws an indeterminate indicator as the track plus the segments its animator delegate keeps
 * moving, with the linear or circular pair of delegates chosen by its factories. The constructor
 * registers the drawable with the animator delegate so the delegate can read its alpha and request
 * redraws. The base class's onShown and onHidden hooks start and stop that delegate, so the
 * segments move only between a show and the end of a hide.
 */
package com.torviria.widget.components.progressindicator;

import android.content.Context;
import android.graphics.Canvas;

import androidx.annotation.NonNull;

/**
 * Indeterminate indicator: the track and the moving segments of its animator delegate. The
 * segments move while the drawable is visible.
 */
public final class IndeterminateDrawable<S extends BaseProgressIndicatorSpec> extends DrawableWithAnimatedVisibilityChange {
    private final DrawingDelegate<S> drawingDelegate;
    private final IndeterminateAnimatorDelegate<?> animatorDelegate;

    IndeterminateDrawable(@NonNull Context context, @NonNull S spec, @NonNull DrawingDelegate<S> drawingDelegate,
                          @NonNull IndeterminateAnimatorDelegate<?> animatorDelegate) {
        super(context, spec);
        this.drawingDelegate = drawingDelegate;
        this.animatorDelegate = animatorDelegate;
        // Must happen before the delegate animates, since its updates dereference drawable.
        animatorDelegate.registerDrawable(this);
    }

    @NonNull
    public static IndeterminateDrawable<BaseProgressIndicatorSpec> createLinearDrawable(@NonNull Context context, @NonNull BaseProgressIndicatorSpec spec) {
        return new IndeterminateDrawable<>(context, spec, new LinearDrawingDelegate(spec), new LinearIndeterminateAnimatorDelegate(context, spec));
    }

    @NonNull
    public static IndeterminateDrawable<BaseProgressIndicatorSpec> createCircularDrawable(@NonNull Context context, @NonNull BaseProgressIndicatorSpec spec) {
        return new IndeterminateDrawable<>(context, spec, new CircularDrawingDelegate(spec), new CircularIndeterminateAnimatorDelegate(spec));
    }

    @Override
    void onShown(boolean restart) {
        // Cancel, reset colours, then start, so a restart on a running animation begins afresh
        // from the first colour.
        animatorDelegate.cancelAnimatorImmediately();
        animatorDelegate.invalidateSpecValues();
        animatorDelegate.startAnimator();
    }

    @Override
    void onHidden() {
        // Stops at once rather than after the current cycle, because by now the drawable is
        // already invisible.
        animatorDelegate.cancelAnimatorImmediately();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (getBounds().isEmpty() || !isVisible()) {
            return;
        }
        canvas.save();
        drawingDelegate.adjustCanvas(canvas, getBounds(), getGrowFraction());
        drawingDelegate.fillTrack(canvas, paint);
        // One fillIndicator call per segment, reading position pair 2i and 2i + 1 and colour i.
        for (int i = 0; i < animatorDelegate.segmentColors.length; i++) {
            drawingDelegate.fillIndicator(canvas, paint, animatorDelegate.segmentPositions[2 * i],
                    animatorDelegate.segmentPositions[2 * i + 1], animatorDelegate.segmentColors[i]);
        }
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

    @NonNull
    IndeterminateAnimatorDelegate<?> getAnimatorDelegate() {
        return animatorDelegate;
    }
}
