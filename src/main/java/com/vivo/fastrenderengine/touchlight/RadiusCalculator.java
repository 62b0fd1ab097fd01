/*
 * Computes a light radius for a point in a rect using one of three strategies. DIAGONAL uses the
 * rect's diagonal and caches it by size. TOUCH_POINT_MAX uses the distance to the farthest corner.
 * CIRCLE_FILL adds clipRadius to the distance from the rect center, and uses the farthest-corner
 * distance instead when clipRadius is not positive. lastRadius holds the latest result and is
 * returned for a null or empty rect; setStrategy clears the caches when the strategy changes.
 */
package com.vivo.fastrenderengine.touchlight;

import android.graphics.RectF;

import com.vivo.fastrenderengine.ambient.FloatLogBuilder;
import com.vivo.systemlighteffect.touch.model.TouchLightConfig.RadiusStrategy;

public final class RadiusCalculator {
    public float clipRadius = 0.0f;
    public RadiusStrategy strategy = RadiusStrategy.DIAGONAL;
    /**
     * Scratch arrays filled in the order top-left, top-right, bottom-right, bottom-left, matching
     * the indices used by cornerName.
     */
    public final float[] cornerX = new float[4];
    public final float[] cornerY = new float[4];
    public float lastRadius = 0.0f;
    /**
     * Used only to decide whether the farthest-corner log should be written again.
     */
    public int farthestCornerIndex = -1;
    /**
     * Cache key for the diagonal: the width and height it was last computed for.
     */
    public final float[] lastSize = new float[2];

    private static String cornerName(int index) {
        switch (index) {
            case 0:
                return "TopLeft";
            case 1:
                return "TopRight";
            case 2:
                return "BottomRight";
            case 3:
                return "BottomLeft";
            default:
                return "Unknown";
        }
    }

    private float diagonalRadius(RectF rectF) {
        float fWidth = rectF.width();
        float fHeight = rectF.height();
        // Recomputes only when the size changes; for example, a 300x400 rect gives 500.
        if (fWidth != this.lastSize[0] || fHeight != this.lastSize[1]) {
            this.lastRadius = (float) Math.sqrt((fWidth * fWidth) + (fHeight * fHeight));
            this.lastSize[0] = fWidth;
            this.lastSize[1] = fHeight;
            TouchLightLog.debug("[TL-Radius] DIAGONAL: container=" + fWidth + "x" + fHeight + ", radius=" + this.lastRadius);
        }
        return this.lastRadius;
    }

    public final float touchPointMaxRadius(float x, float y, RectF rectF) {
        this.cornerX[0] = rectF.left;
        this.cornerY[0] = rectF.top;
        this.cornerX[1] = rectF.right;
        this.cornerY[1] = rectF.top;
        this.cornerX[2] = rectF.right;
        this.cornerY[2] = rectF.bottom;
        this.cornerX[3] = rectF.left;
        this.cornerY[3] = rectF.bottom;
        int farthest = 0;
        float maxDistance = 0.0f;
        for (int i = 0; i < 4; i++) {
            // Corners are compared with a strict greater-than, so on a tie the lower-index corner
            // wins. A point at the rect's center picks top-left.
            float distance = (float) Math.sqrt(((this.cornerX[i] - x) * (this.cornerX[i] - x)) + ((this.cornerY[i] - y) * (this.cornerY[i] - y)));
            if (distance > maxDistance) {
                farthest = i;
                maxDistance = distance;
            }
        }
        // Logs only when the radius moves more than 1 px from lastRadius or the farthest corner
        // changes; computeRadius updates lastRadius after this returns.
        if (Math.abs(maxDistance - this.lastRadius) > 1.0f || farthest != this.farthestCornerIndex) {
            TouchLightLog.debug(new StringBuilder("[TL-Radius] TOUCH_POINT_MAX: radius=").append(maxDistance).append(", center=(").append(x).append(", ").append(y).append("), farthestCorner=").append(cornerName(farthest)).append("(").append(this.cornerX[farthest]).append(", ").append(this.cornerY[farthest]).append(")").toString());
        }
        this.farthestCornerIndex = farthest;
        return maxDistance;
    }

    public final float computeRadius(float x, float y, RectF rectF) {
        // A null or empty rect returns the previous result unchanged, which is 0 before any
        // computation.
        if (rectF == null || rectF.isEmpty()) {
            return this.lastRadius;
        }
        float radius;
        switch (this.strategy) {
            case TOUCH_POINT_MAX:
                radius = touchPointMaxRadius(x, y, rectF);
                break;
            case CIRCLE_FILL:
                if (this.clipRadius > 0.0f) {
                    float clipCenterX = rectF.width() * 0.5f + rectF.left;
                    float clipCenterY = rectF.height() * 0.5f + rectF.top;
                    // Example: with rect (0, 0, 200, 200) and clipRadius 100, a touch at (100,
                    // 100) gives 100 and a touch at (0, 100) gives 200.
                    float distToCenter = (float) Math.sqrt(((x - clipCenterX) * (x - clipCenterX)) + ((y - clipCenterY) * (y - clipCenterY)));
                    radius = this.clipRadius + distToCenter;
                    TouchLightLog.debug(FloatLogBuilder.appendFloats(new StringBuilder("[TL-Radius] CIRCLE_FILL: clipCenter=(").append(clipCenterX).append(", ").append(clipCenterY).append("), touch=("), x, ", ", y, "), distToCenter=").append(distToCenter).append(", clipRadius=").append(this.clipRadius).append(", radius=").append(radius).toString());
                    break;
                } else {
                    radius = touchPointMaxRadius(x, y, rectF);
                    break;
                }
            // DIAGONAL and any other strategy value both end up here.
            default:
                radius = diagonalRadius(rectF);
                break;
        }
        this.lastRadius = radius;
        return this.lastRadius;
    }

    public final void setStrategy(RadiusStrategy radiusStrategy) {
        // Null falls back to DIAGONAL.
        if (radiusStrategy == null) {
            radiusStrategy = RadiusStrategy.DIAGONAL;
        }
        // Caches are reset only on an actual change, so setting the current strategy again keeps
        // lastRadius.
        if (this.strategy != radiusStrategy) {
            TouchLightLog.debug("[TL-Radius] Strategy changed: " + this.strategy + " -> " + radiusStrategy);
            this.strategy = radiusStrategy;
            this.lastRadius = 0.0f;
            this.farthestCornerIndex = -1;
            this.lastSize[0] = 0.0f;
            this.lastSize[1] = 0.0f;
        }
    }
}
