/*
 * Describes a rounded rectangle centred on centerX, centerY as eight pieces in order: even indices
 * are quarter arcs and odd indices are straight edges. pointAt turns a loop fraction into a point.
 * It adds phase and wraps the sum to 0..1, finds the piece by arc length and places the point on
 * it. It then rotates the point about the centre by the angle held in perimeter. corners holds the
 * four arc centres, each inset by cornerRadius from the rectangle's corners.
 */
package com.vivo.fastrenderengine.config;

public final class RoundRectPath {
    public final float centerX;
    public final float centerY;
    public final float cornerRadius;
    public final float width;
    public final float height;
    public final double perimeter;
    public final float phase;
    public final double[] segmentLengths;
    public final float[][] corners;
    public double totalLength;

    public RoundRectPath(
            float centerX,
            float centerY,
            float cornerRadius,
            float width,
            float height,
            double perimeter,
            float phase) {
        segmentLengths = new double[8];
        corners = new float[4][2];
        this.centerX = centerX;
        this.centerY = centerY;
        this.cornerRadius = cornerRadius;
        this.width = width;
        this.height = height;
        this.perimeter = perimeter;
        this.phase = phase;
        totalLength = 0.0;

        // Each arc is a quarter circle of length pi * r / 2; pieces 1 and 5 span the width and
        // pieces 3 and 7 the height, minus both radii. Example: width 100, height 60 and r 10 give
        // a total of about 4 * 15.71 + 240 = 302.83.
        for (int i = 0; i < segmentLengths.length; ++i) {
            if (i % 2 == 0) {
                segmentLengths[i] = Math.PI * (double) cornerRadius / 2.0;
            } else if (i != 1 && i != 5) {
                segmentLengths[i] = (double) (height - cornerRadius * 2.0F);
            } else {
                segmentLengths[i] = (double) (width - cornerRadius * 2.0F);
            }

            totalLength += segmentLengths[i];
        }

        float[] topLeft = corners[0];
        topLeft[0] = centerX - width / 2.0F + cornerRadius;
        topLeft[1] = centerY - height / 2.0F + cornerRadius;
        float[] topRight = corners[1];
        topRight[0] = centerX + width / 2.0F - cornerRadius;
        topRight[1] = topLeft[1];
        float[] bottomRight = corners[2];
        bottomRight[0] = topRight[0];
        bottomRight[1] = centerY + height / 2.0F - cornerRadius;
        float[] bottomLeft = corners[3];
        bottomLeft[0] = topLeft[0];
        bottomLeft[1] = bottomRight[1];
    }

    public final float[] pointAt(float distance) {
        distance += phase;
        // Keeps only the fractional part, e.g. 0.9 plus a phase of 0.3 gives 0.2.
        float d = distance - (float) Math.floor(distance);
        double remainder = 0.0;
        double dSeg = 0.0;

        int segment;
        double progress;
        for (segment = 0; segment < segmentLengths.length; ++segment) {
            dSeg += segmentLengths[segment];
            progress = dSeg / totalLength;
            if (progress >= (double) d) {
                // remainder is the arc length left until the end of the chosen piece.
                remainder = dSeg - (double) d * totalLength;
                break;
            }
        }
        // If rounding leaves no piece reaching d, piece 0 is used with a remainder of 0.
        if (segment >= segmentLengths.length) {
            segment = 0;
        }

        // angle is 1 at the start of a piece and 0 at its end.
        double angle = remainder / segmentLengths[segment];
        float curveAngle = 0.0F;
        float straightProgress = 0.0F;
        if (segment % 2 == 0) {
            remainder = angle * 1.5707963267948966;
            curveAngle = (float) Math.sin(remainder);
            straightProgress = (float) Math.cos(remainder);
        } else {
            // Straight edges run forward, from 0 at their start to 1 at their end.
            straightProgress = (float) (1.0 - angle);
        }

        float[] points = new float[2];
        switch (segment) {
            case 0: {
                // At angle 1 the point sits left of the top-left arc centre and at 0 above it, so
                // in y-down coordinates the path runs clockwise.
                points[0] = corners[0][0] - cornerRadius * curveAngle;
                points[1] = corners[0][1] - cornerRadius * straightProgress;
                break;
            }
            case 1: {
                float x1 = corners[0][0];
                float y1 = corners[0][1];
                float x2 = corners[1][0];
                float y2 = corners[1][1];
                lerpPoint(x1, y1 - cornerRadius, x2, y2 - cornerRadius, straightProgress, points);
                break;
            }
            case 2: {
                points[0] = corners[1][0] + cornerRadius * straightProgress;
                points[1] = corners[1][1] - cornerRadius * curveAngle;
                break;
            }
            case 3: {
                float x1 = corners[1][0];
                float y1 = corners[1][1];
                float x2 = corners[2][0];
                float y2 = corners[2][1];
                lerpPoint(x1 + cornerRadius, y1, x2 + cornerRadius, y2, straightProgress, points);
                break;
            }
            case 4: {
                points[0] = corners[2][0] + cornerRadius * curveAngle;
                points[1] = corners[2][1] + cornerRadius * straightProgress;
                break;
            }
            case 5: {
                float x1 = corners[2][0];
                float y1 = corners[2][1];
                float x2 = corners[3][0];
                float y2 = corners[3][1];
                lerpPoint(x1, y1 + cornerRadius, x2, y2 + cornerRadius, straightProgress, points);
                break;
            }
            case 6: {
                points[0] = corners[3][0] - cornerRadius * straightProgress;
                points[1] = corners[3][1] + cornerRadius * curveAngle;
                break;
            }
            case 7: {
                float x1 = corners[3][0];
                float y1 = corners[3][1];
                float x2 = corners[0][0];
                float y2 = corners[0][1];
                lerpPoint(x1 - cornerRadius, y1, x2 - cornerRadius, y2, straightProgress, points);
                break;
            }
            default:
                break;
        }

        // Rotate the point around the centre
        double dx = points[0] - centerX;
        // This is the standard 2D rotation: x' = cx + cos * dx - sin * dy, and y' = cy + sin * dx
        // + cos * dy; an angle of 0 leaves the point unchanged.
        remainder = Math.cos(perimeter) * dx;
        double dy = points[1] - centerY;
        remainder -= Math.sin(perimeter) * dy;
        float x = (float) (centerX + remainder);
        dx = points[0] - centerX;
        remainder = Math.sin(perimeter) * dx;
        dy = points[1] - centerY;
        float y = (float) (centerY + (remainder + Math.cos(perimeter) * dy));
        return new float[]{x, y};
    }

    /**
     * Writes into out in place; progress 0 gives (x1, y1) and progress 1 gives (x2, y2).
     */
    public static void lerpPoint(float x1, float y1, float x2, float y2, float progress, float[] out) {
        float oneMinusT = 1.0F - progress;
        out[0] = x2 * progress + x1 * oneMinusT;
        out[1] = y2 * progress + y1 * oneMinusT;
    }
}
