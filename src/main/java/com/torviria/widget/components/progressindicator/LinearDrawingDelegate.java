/*
 * Draws a straight progress bar. adjustCanvas moves the origin to the left edge of the bounds at
 * their vertical centre and stores the track length and the thickness scaled by growFraction.
 * fillTrack and fillIndicator use those stored values, so they must run after adjustCanvas; each
 * draws a rounded bar between two fractions of the track length.
 */
package com.torviria.widget.components.progressindicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * A horizontal bar: the track fills the bounds' width at spec.trackThickness, centred vertically.
 */
final class LinearDrawingDelegate extends DrawingDelegate<BaseProgressIndicatorSpec> {
    private float trackLength;
    private float displayedThickness;
    private final RectF rect = new RectF();

    LinearDrawingDelegate(BaseProgressIndicatorSpec spec) {
        super(spec);
    }

    @Override
    int getPreferredWidth() {
        return -1;
    }

    @Override
    int getPreferredHeight() {
        return spec.trackThickness;
    }

    @Override
    void adjustCanvas(Canvas canvas, Rect bounds, float growFraction) {
        trackLength = bounds.width();
        displayedThickness = spec.trackThickness * growFraction;
        canvas.translate(bounds.left, bounds.top + bounds.height() / 2f);
        if (spec.drawHorizontallyInverse) {
            // Mirrors the canvas about the middle of the track, so fraction 0 is drawn at the
            // right end.
            canvas.scale(-1f, 1f, trackLength / 2f, 0);
        }
    }

    @Override
    void fillTrack(Canvas canvas, Paint paint) {
        fillIndicator(canvas, paint, 0f, 1f, spec.trackColor);
    }

    @Override
    void fillIndicator(Canvas canvas, Paint paint, float startFraction, float endFraction, int color) {
        // Nothing is drawn for a zero (fully transparent) colour or for an empty or reversed
        // range.
        if (color == 0 || endFraction <= startFraction) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        rect.set(startFraction * trackLength, -displayedThickness / 2f, endFraction * trackLength, displayedThickness / 2f);
        // The radius is capped at half the current height so a shrinking bar keeps rounded ends:
        // thickness 8 at growFraction 0.5 gives a height of 4 and a radius of at most 2.
        float radius = Math.min(spec.trackCornerRadius, displayedThickness / 2f);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
