package com.torviria.widget.components.progressindicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws the track and the indicator segments of one indicator shape. Segment positions are
 * fractions of the whole track, 0 to 1.
 */
abstract class DrawingDelegate<S extends BaseProgressIndicatorSpec> {
    final S spec;

    DrawingDelegate(S spec) {
        this.spec = spec;
    }

    /** Preferred size without padding, or -1 to keep the measured one. */
    abstract int getPreferredWidth();

    abstract int getPreferredHeight();

    /** Moves the canvas to the shape's frame in bounds; growFraction (0 to 1) scales the thickness for the show/hide animation. */
    abstract void adjustCanvas(Canvas canvas, Rect bounds, float growFraction);

    abstract void fillTrack(Canvas canvas, Paint paint);

    abstract void fillIndicator(Canvas canvas, Paint paint, float startFraction, float endFraction, int color);
}
