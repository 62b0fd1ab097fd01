/*
 * Draws a ring centred in the bounds, with arcs measured as fractions of a full turn from the top.
 * adjustCanvas must run first each frame: it moves the origin, sets the direction and stores the
 * thickness and arc bounds that fillTrack and fillIndicator then use.
 */
package com.torviria.widget.components.progressindicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * A ring of diameter spec.indicatorSize inside spec.indicatorInset, starting at the top and
 * running clockwise (or anticlockwise when indicatorDirectionCircular is 1).
 */
final class CircularDrawingDelegate extends DrawingDelegate<BaseProgressIndicatorSpec> {
    private float displayedThickness;
    private final RectF arcBounds = new RectF();

    CircularDrawingDelegate(BaseProgressIndicatorSpec spec) {
        super(spec);
    }

    @Override
    int getPreferredWidth() {
        // Inset counts on both sides: size 48 with inset 4 gives 56.
        return spec.indicatorSize + spec.indicatorInset * 2;
    }

    @Override
    int getPreferredHeight() {
        return getPreferredWidth();
    }

    @Override
    void adjustCanvas(Canvas canvas, Rect bounds, float growFraction) {
        canvas.translate(bounds.exactCenterX(), bounds.exactCenterY());
        canvas.rotate(-90f);
        if (spec.indicatorDirectionCircular == 1) {
            canvas.scale(1f, -1f);
        }
        displayedThickness = spec.trackThickness * growFraction;
        // The stroke is centred on the path, so the radius leaves half the thickness outside it:
        // size 48 and thickness 4 give radius 22 and an outer edge at 24.
        float radius = (spec.indicatorSize - spec.trackThickness) / 2f;
        arcBounds.set(-radius, -radius, radius, radius);
    }

    @Override
    void fillTrack(Canvas canvas, Paint paint) {
        fillIndicator(canvas, paint, 0f, 1f, spec.trackColor);
    }

    @Override
    void fillIndicator(Canvas canvas, Paint paint, float startFraction, float endFraction, int color) {
        // A transparent colour (such as the default track colour 0), an empty range or zero
        // thickness at the end of a hide draws nothing.
        if (color == 0 || endFraction <= startFraction || displayedThickness <= 0) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(spec.trackCornerRadius > 0 ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        paint.setStrokeWidth(displayedThickness);
        paint.setColor(color);
        canvas.drawArc(arcBounds, startFraction * 360f, (endFraction - startFraction) * 360f, false, paint);
    }
}
