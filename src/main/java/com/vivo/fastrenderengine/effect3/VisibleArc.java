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

    // clockwise angle of (f, f2) measured from the positive y axis, rounded to whole degrees in [0, 360]
    public static float computeArcAngle(float f, float f2) {
        // Examples: (1, 1) gives 45 and (1, -1) gives 135.
        float degrees = (90.0f - ((float) Math.toDegrees(Math.atan2(f2, f)))) % 360.0f;
        return Math.round(degrees < 0.0f ? degrees + 360.0f : degrees);
    }

    /**
     * The two corner angles split the half turn, so f3 + f4 is always 180. visibleArcMax is
     * therefore at least 99, and the ratio below never divides by zero. For a 100x100 size: angles
     * 45 and 135, both arcs 99, ratio 0.5 * 1.6 = 0.8, transition span 19.8.
     */
    public final void updateRange() {
        this.isWide = this.width < this.height;
        float f = this.width / 2.0f;
        float f2 = this.height / 2.0f;
        float computeArcAngle = computeArcAngle(f, f2);
        float computeArcAngle2 = computeArcAngle(f, -f2);
        float f3 = computeArcAngle2 - computeArcAngle;
        float f4 = (computeArcAngle + 180.0f) - computeArcAngle2;
        this.visibleArcMax = Math.max(f3, f4) * 1.1f;
        this.visibleArcMin = Math.min(f3, f4) * 1.1f;
        float[] fArr = this.lengthRatioRange;
        fArr[0] = 0.5f;
        fArr[1] = ((this.visibleArcMin / this.visibleArcMax) * 0.5f) * (this.isWide ? 1.4f : 1.6f);
        FloatLogger.logFloat(new StringBuilder("visibleArcMax:").append(this.visibleArcMax).append(", mLengthRatioRange[1] = ").append(this.lengthRatioRange[1]).append(" mLengthRatioRange[0] = "), this.lengthRatioRange[0], "VisibleArcUtil");
        float f5 = this.visibleArcMin / 5.0f;
        // When isWide, each range starts at its corner angle and extends forward by the span.
        // Otherwise it ends at the corner angle.
        if (this.isWide) {
            TransitionRange transitionRange = this.transitionRange;
            transitionRange.trStart = computeArcAngle;
            transitionRange.trEnd = computeArcAngle + f5;
            transitionRange.brStart = computeArcAngle2;
            transitionRange.brEnd = computeArcAngle2 + f5;
            transitionRange.blStart = computeArcAngle + 180.0f;
            transitionRange.blEnd = computeArcAngle + 180.0f + f5;
            transitionRange.tlStart = computeArcAngle2 + 180.0f;
            transitionRange.tlEnd = computeArcAngle2 + 180.0f + f5;
            return;
        }
        TransitionRange transitionRange2 = this.transitionRange;
        transitionRange2.trStart = computeArcAngle - f5;
        transitionRange2.trEnd = computeArcAngle;
        transitionRange2.brStart = computeArcAngle2 - f5;
        transitionRange2.brEnd = computeArcAngle2;
        transitionRange2.blStart = (computeArcAngle + 180.0f) - f5;
        transitionRange2.blEnd = computeArcAngle + 180.0f;
        transitionRange2.tlStart = (computeArcAngle2 + 180.0f) - f5;
        transitionRange2.tlEnd = computeArcAngle2 + 180.0f;
    }
}
