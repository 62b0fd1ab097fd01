/*
 * Derives, from a width and height, the angles at which the rectangle's corners sit as seen from
 * its center, plus visible arc spans, a length ratio range and per-corner transition windows.
 * Callers set width and height, call updateRange, then read visibleArcMax, visibleArcMin,
 * lengthRatioRange and transitionRange. Angles run clockwise from straight up, so the top-right
 * corner of a square is at 45 degrees.
 */
package com.vivo.fastrenderengine.effect3;

import com.vivo.fastrenderengine.ambient.FloatLogger;

public final class VisibleArc {
    public float height;
    public float visibleArcMax;
    public float visibleArcMin;
    public float width;
    public boolean isWide = false;
    public final float[] lengthRatioRange = new float[2];
    public boolean initialized = false;
    public final TransitionRange transitionRange = new TransitionRange(this);

    // clockwise angle of (x, y) measured from the positive y axis, rounded to whole degrees in [0, 360]
    public static float computeArcAngle(float x, float y) {
        // Example: (-1, 1) gives 90 - 135 = -45, which the next line turns into 315.
        float degrees = (90.0f - ((float) Math.toDegrees(Math.atan2(y, x)))) % 360.0f;
        return Math.round(degrees < 0.0f ? degrees + 360.0f : degrees);
    }

    /**
     * The two corner angles split the half turn, so rightEdgeArc + bottomEdgeArc is always 180.
     * visibleArcMax is therefore at least 99, and the ratio below never divides by zero. For a
     * 100x100 size: angles 45 and 135, both arcs 99, ratio 0.5 * 1.6 = 0.8, transition span 19.8.
     */
    public final void updateRange() {
        this.isWide = this.width < this.height;
        float halfWidth = this.width / 2.0f;
        float halfHeight = this.height / 2.0f;
        // Only the right-hand corners are computed; the left corners follow by adding 180, since
        // the rectangle is symmetric through its center.
        float trAngle = computeArcAngle(halfWidth, halfHeight);
        float brAngle = computeArcAngle(halfWidth, -halfHeight);
        float rightEdgeArc = brAngle - trAngle;
        float bottomEdgeArc = (trAngle + 180.0f) - brAngle;
        this.visibleArcMax = Math.max(rightEdgeArc, bottomEdgeArc) * 1.1f;
        this.visibleArcMin = Math.min(rightEdgeArc, bottomEdgeArc) * 1.1f;
        this.lengthRatioRange[0] = 0.5f;
        // For 200x100: corners at 63 and 117, arcs 54 and 126, scaled to 59.4 and 138.6, so the
        // ratio is 59.4 / 138.6 * 0.5 * 1.6, about 0.34.
        this.lengthRatioRange[1] = ((this.visibleArcMin / this.visibleArcMax) * 0.5f) * (this.isWide ? 1.4f : 1.6f);
        FloatLogger.logFloat(new StringBuilder("visibleArcMax:").append(this.visibleArcMax).append(", mLengthRatioRange[1] = ").append(this.lengthRatioRange[1]).append(" mLengthRatioRange[0] = "), this.lengthRatioRange[0], "VisibleArcUtil");
        float transitionSpan = this.visibleArcMin / 5.0f;
        // When isWide the windows start at each corner angle and extend forward; otherwise they
        // end at it, so a 100x100 size gives a top-right window of 25.2 to 45.
        if (this.isWide) {
            this.transitionRange.trStart = trAngle;
            this.transitionRange.trEnd = trAngle + transitionSpan;
            this.transitionRange.brStart = brAngle;
            this.transitionRange.brEnd = brAngle + transitionSpan;
            this.transitionRange.blStart = trAngle + 180.0f;
            this.transitionRange.blEnd = trAngle + 180.0f + transitionSpan;
            this.transitionRange.tlStart = brAngle + 180.0f;
            this.transitionRange.tlEnd = brAngle + 180.0f + transitionSpan;
            return;
        }
        this.transitionRange.trStart = trAngle - transitionSpan;
        this.transitionRange.trEnd = trAngle;
        this.transitionRange.brStart = brAngle - transitionSpan;
        this.transitionRange.brEnd = brAngle;
        this.transitionRange.blStart = (trAngle + 180.0f) - transitionSpan;
        this.transitionRange.blEnd = trAngle + 180.0f;
        this.transitionRange.tlStart = (brAngle + 180.0f) - transitionSpan;
        this.transitionRange.tlEnd = brAngle + 180.0f;
    }
}
