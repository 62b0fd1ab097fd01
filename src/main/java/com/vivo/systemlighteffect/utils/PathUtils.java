/*
 * Builds rounded-rectangle Paths and samples Paths into point lists. Corners go clockwise from
 * top-left. Each smooth corner is a cubic from the edge into a circle at 25 degrees, then a
 * 40-degree arc, then a mirrored cubic to the next edge, with the edge cut-off stretched by 1.1 or
 * 1.3. Boxes too tight for that shape fall back to getNormalCornerPath's quarter circles. The
 * samplers walk a PathMeasure at a fixed step and keep points where the tangent changes.
 */
package com.vivo.systemlighteffect.utils;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;

import java.util.ArrayList;

public abstract class PathUtils {
    /**
     * Cos and sin of 25 degrees; r - r*cos25 and r - r*sin25 give the offsets from a corner vertex
     * to where a smooth corner's arc begins or ends.
     */
    public static final double ANGLE_COS_25 = Math.cos(0.4363323129985824d);
    public static final double ANGLE_SIN_25 = Math.sin(0.4363323129985824d);
    /**
     * Shared scratch rectangle, overwritten by each getPathPoints(Path, ArrayList, float) call.
     */
    public static final RectF scratchBounds = new RectF();

    /**
     * Returns how far from the vertex a smooth corner meets the straight edges. E.g. r = 10 in a
     * 100x100 box: 100 > 26, so 13; in a 20-wide box the test fails, so 11; r <= 0 gives 0.
     */
    public static float getSmoothCornerRadius(float cornerRadius, float width, float height) {
        float smooth = 1.1f;
        if (cornerRadius <= 0.0f) {
            return 0.0f;
        }
        if (Math.min(width, height) > cornerRadius * 2.6f) {
            smooth = 1.3f;
        }
        return cornerRadius * smooth;
    }

    /**
     * Radii r0..r3 map to top-left, top-right, bottom-right and bottom-left. Equal radii delegate
     * to the uniform version, which can fall back to plain arcs; unequal radii build smooth
     * corners with no size fallback.
     */
    public static Path getG2RoundConerPath(Path path, float left, float top, float right, float bottom, float r0, float r1, float r2, float r3) {
        if (r0 == r1 && r1 == r2 && r2 == r3) {
            return getG2RoundConerPath(path, left, top, right, bottom, r0, r0 > 0.0f, r1 > 0.0f, r2 > 0.0f, r3 > 0.0f);
        }
        if (path == null) {
            path = new Path();
        } else {
            path.reset();
        }
        float cornerRadius = r0;
        float width = right - left;
        float height = bottom - top;
        // An inverted box returns the path empty rather than null.
        if (width < 0.0f || height < 0.0f) {
            return path;
        }
        // The stretched radius is recomputed per corner, so each edge starts and stops at its own
        // corner's cut-off; the same width and height go to addSmoothCorner to keep its bezier
        // factor matched to the stretch.
        float radius = getSmoothCornerRadius(cornerRadius, width, height);
        float topDis = top + radius;
        path.moveTo(left, topDis);
        if (cornerRadius > 0.0f) {
            addSmoothCorner(path, left, top, cornerRadius, radius, width, height, 0);
        } else {
            // A square corner: getSmoothCornerRadius(0, ...) is 0, so the second lineTo ends on
            // the vertex itself and the next edge carries on from there.
            path.lineTo(left, top);
            path.lineTo(left + getSmoothCornerRadius(0.0f, width, height), top);
        }
        radius = getSmoothCornerRadius(r1, width, height);
        path.lineTo(right - radius, top);
        if (r1 > 0.0f) {
            addSmoothCorner(path, right, top, r1, radius, width, height, 1);
        } else {
            path.lineTo(right, top);
            path.lineTo(right, top + getSmoothCornerRadius(0.0f, width, height));
        }
        radius = getSmoothCornerRadius(r2, width, height);
        path.lineTo(right, bottom - radius);
        if (r2 > 0.0f) {
            addSmoothCorner(path, right, bottom, r2, radius, width, height, 2);
        } else {
            path.lineTo(right, bottom);
            path.lineTo(right - getSmoothCornerRadius(0.0f, width, height), bottom);
        }
        radius = getSmoothCornerRadius(r3, width, height);
        path.lineTo(left + radius, bottom);
        if (r3 > 0.0f) {
            addSmoothCorner(path, left, bottom, r3, radius, width, height, 3);
        } else {
            path.lineTo(left, bottom);
            path.lineTo(left, bottom - getSmoothCornerRadius(0.0f, width, height));
        }
        path.lineTo(left, topDis);
        path.close();
        return path;
    }

    /**
     * Takes one radius, with a flag per corner (top-left, top-right, bottom-right, bottom-left)
     * choosing smooth or square. Inlines the same geometry as addSmoothCorner, with br as the edge
     * cut-off.
     */
    public static Path getG2RoundConerPath(Path path, float left, float top, float right, float bottom, float cornerRadius, boolean corner1, boolean corner2, boolean corner3, boolean corner4) {
        if (path == null) {
            path = new Path();
        } else {
            path.reset();
        }
        float width = right - left;
        float height = bottom - top;
        if (width < 0.0f || height < 0.0f) {
            return path;
        }
        // Too small for the smooth corner, fall back to plain arcs
        if (cornerRadius * 2.2f > width || cornerRadius * 2.2f > height) {
            // E.g. r = 50 with width 100: 110 > 100, so quarter circles are drawn instead.
            return getNormalCornerPath(path, left, top, right, bottom, cornerRadius, corner1, corner2, corner3, corner4);
        }
        double radiusD = (double) cornerRadius;
        // Offsets from the vertex to the arc's end points: r*(1 - cos25) along one axis and r*(1 -
        // sin25) along the other.
        float cos_max_dis = (float) (radiusD - ANGLE_COS_25 * radiusD);
        float sin_max_dis = (float) (radiusD - ANGLE_SIN_25 * radiusD);
        // ediff nudges the inner control points, pd is the control arm along the edge and br is
        // the edge cut-off. A short side over 2.6r picks the longer shape, e.g. r = 10 gives ediff
        // -0.13, pd 6.1 and br 13.
        float ediff = -0.008f * cornerRadius;
        float pd = 0.4f * cornerRadius;
        float br = 1.1f * cornerRadius;
        if (Math.min(width, height) > cornerRadius * 2.6f) {
            ediff = cornerRadius * -0.013f;
            pd = cornerRadius * 0.61f;
            br = cornerRadius * 1.3f;
        }
        float topY = top + br;
        path.moveTo(left, topY);
        if (corner1) {
            float x = left + cos_max_dis;
            float y = top + sin_max_dis;
            path.cubicTo(left, topY - pd, x - ediff, y, x, y);
            // The arc from 205 to 245 degrees is the middle 40 degrees of the top-left quarter
            // circle, joining the points the two cubics reach.
            path.arcTo(new RectF(left, top, left + (cornerRadius * 2.0f), (cornerRadius * 2.0f) + top), 205.0f, 40.0f);
            float x2 = left + br;
            path.cubicTo(left + sin_max_dis, top + cos_max_dis - ediff, x2 - pd, top, x2, top);
        } else {
            // A square corner goes to the vertex, then out to br along the top, so the following
            // edge line starts where a smooth corner would have ended.
            path.lineTo(left, top);
            path.lineTo(left + br, top);
        }
        float rightX = right - br;
        path.lineTo(rightX, top);
        if (corner2) {
            float x = right - sin_max_dis;
            float y = top + cos_max_dis;
            path.cubicTo(rightX + pd, top, x, y - ediff, x, y);
            path.arcTo(new RectF(right - (cornerRadius * 2.0f), top, right, (cornerRadius * 2.0f) + top), 295.0f, 40.0f);
            path.cubicTo(right - cos_max_dis + ediff, top + sin_max_dis, right, topY - pd, right, topY);
        } else {
            path.lineTo(right, top);
            path.lineTo(right, topY);
        }
        float bottomY = bottom - br;
        path.lineTo(right, bottomY);
        if (corner3) {
            float x = right - cos_max_dis;
            float y = bottom - sin_max_dis;
            path.cubicTo(right, bottomY + pd, x + ediff, y, x, y);
            path.arcTo(new RectF(right - (cornerRadius * 2.0f), bottom - (cornerRadius * 2.0f), right, bottom), 25.0f, 40.0f);
            path.cubicTo(right - sin_max_dis, bottom - cos_max_dis + ediff, rightX + pd, bottom, rightX, bottom);
        } else {
            path.lineTo(right, bottom);
            path.lineTo(rightX, bottom);
        }
        float leftX = left + br;
        path.lineTo(leftX, bottom);
        if (corner4) {
            float x = left + sin_max_dis;
            float y = bottom - cos_max_dis;
            path.cubicTo(leftX - pd, bottom, x, y + ediff, x, y);
            path.arcTo(new RectF(left, bottom - (cornerRadius * 2.0f), (cornerRadius * 2.0f) + left, bottom), 115.0f, 40.0f);
            path.cubicTo(left + cos_max_dis - ediff, bottom - sin_max_dis, left, bottomY + pd, left, bottomY);
        } else {
            path.lineTo(left, bottom);
            path.lineTo(left, bottomY);
        }
        path.lineTo(left, topY);
        path.close();
        return path;
    }

    /**
     * Draws plain quarter-circle corners. The size is truncated to ints before the check, and a
     * negative size returns null. The radius is clamped to half the short side, e.g. r = 30 in a
     * 40x100 box becomes 20.
     */
    public static Path getNormalCornerPath(Path path, float left, float top, float right, float bottom, float cornerRadius, boolean corner1, boolean corner2, boolean corner3, boolean corner4) {
        if (path != null) {
            path.reset();
        } else {
            path = new Path();
        }
        float radius = cornerRadius;
        int width = (int) (right - left);
        int height = (int) (bottom - top);
        if (width < 0 || height < 0) {
            return null;
        }
        if (2.0f * radius > width || 2.0f * radius > height) {
            radius = ((float) Math.min(width, height)) / 2.0f;
        }
        float ldy = top + radius;
        path.moveTo(left, ldy);
        if (corner1) {
            // cornerRadius is replaced by the clamped radius on both branches, so every later
            // corner uses the clamped value.
            cornerRadius = radius;
            path.arcTo(new RectF(left, top, (radius * 2.0f) + left, (cornerRadius * 2.0f) + top), 180.0f, 90.0f);
        } else {
            cornerRadius = radius;
            path.lineTo(left, top);
            path.lineTo(left + cornerRadius, top);
        }
        float rdx = right - cornerRadius;
        float rdy = bottom - cornerRadius;
        path.lineTo(rdx, top);
        if (corner2) {
            path.arcTo(new RectF(right - (cornerRadius * 2.0f), top, right, (cornerRadius * 2.0f) + top), 270.0f, 90.0f);
        } else {
            path.lineTo(right, top);
            // Square corners end at the next edge's start (ldy, rdx or rdy), matching where an arc
            // would finish.
            path.lineTo(right, ldy);
        }
        path.lineTo(right, rdy);
        if (corner3) {
            path.arcTo(new RectF(right - (cornerRadius * 2.0f), bottom - (cornerRadius * 2.0f), right, bottom), 0.0f, 90.0f);
        } else {
            path.lineTo(right, bottom);
            path.lineTo(rdx, bottom);
        }
        path.lineTo(left + cornerRadius, bottom);
        if (corner4) {
            path.arcTo(new RectF(left, bottom - (cornerRadius * 2.0f), (cornerRadius * 2.0f) + left, bottom), 90.0f, 90.0f);
        } else {
            path.lineTo(left, bottom);
            path.lineTo(left, rdy);
        }
        path.lineTo(left, ldy);
        path.close();
        return path;
    }

    // corner: 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left
    public static void addSmoothCorner(Path path, float left, float top, float cornerRadius, float radius, float width, float height, int corner) {
        // (left, top) is the vertex of the chosen corner, not the rectangle's top-left. The path
        // must already sit radius away on the incoming edge, and it ends radius away on the
        // outgoing edge. radius should come from getSmoothCornerRadius with the same width and
        // height, so its 1.1 or 1.3 stretch matches the 0.4 or 0.61 factor below.
        double radiusD = (double) cornerRadius;
        float cos_max_dis = (float) (radiusD - ANGLE_COS_25 * radiusD);
        float sin_max_dis = (float) (radiusD - ANGLE_SIN_25 * radiusD);
        float ediff;
        float factor;
        if (Math.min(width, height) > cornerRadius * 2.6f) {
            ediff = -0.013f * cornerRadius;
            factor = 0.61f;
        } else {
            ediff = -0.008f * cornerRadius;
            factor = 0.4f;
        }
        float bezier = factor * cornerRadius;
        float x;
        float y;
        float end;
        switch (corner) {
            case 0:
                x = left + cos_max_dis;
                y = top + sin_max_dis;
                // Corner 0 uses the circle centred at (left + r, top + r); 205 degrees lies 25
                // past its leftmost point, which gives x = left + cos_max_dis and y = top +
                // sin_max_dis.
                path.cubicTo(left, top + radius - bezier, x - ediff, y, x, y);
                path.arcTo(new RectF(left, top, left + (cornerRadius * 2.0f), (cornerRadius * 2.0f) + top), 205.0f, 40.0f);
                end = left + radius;
                path.cubicTo(left + sin_max_dis, top + cos_max_dis - ediff, end - bezier, top, end, top);
                return;
            // Each later case rotates the same three segments by 90 degrees, so the arcs start at
            // 295, 25 and 115 degrees.
            case 1:
                x = left - sin_max_dis;
                y = top + cos_max_dis;
                path.cubicTo(left - radius + bezier, top, x, y - ediff, x, y);
                path.arcTo(new RectF(left - (cornerRadius * 2.0f), top, left, (cornerRadius * 2.0f) + top), 295.0f, 40.0f);
                end = top + radius;
                path.cubicTo(left - cos_max_dis + ediff, top + sin_max_dis, left, end - bezier, left, end);
                return;
            case 2:
                x = left - cos_max_dis;
                y = top - sin_max_dis;
                path.cubicTo(left, top - radius + bezier, x + ediff, y, x, y);
                path.arcTo(new RectF(left - (cornerRadius * 2.0f), top - (cornerRadius * 2.0f), left, top), 25.0f, 40.0f);
                end = left - radius;
                path.cubicTo(left - sin_max_dis, top - cos_max_dis + ediff, end + bezier, top, end, top);
                return;
            case 3:
                x = left + sin_max_dis;
                y = top - cos_max_dis;
                path.cubicTo(left + radius - bezier, top, x, y + ediff, x, y);
                path.arcTo(new RectF(left, top - (cornerRadius * 2.0f), (cornerRadius * 2.0f) + left, top), 115.0f, 40.0f);
                end = top - radius;
                path.cubicTo(left + cos_max_dis - ediff, top - sin_max_dis, left, end + bezier, left, end);
                return;
            // Any other corner value adds nothing to the path.
            default:
                return;
        }
    }

    public static void computeBounds(Path path, RectF bounds) {
        if (path != null && bounds != null) {
            path.computeBounds(bounds);
        }
    }

    /**
     * Uses a sampling step of 10 path units.
     */
    public static void getPathPoints(Path path, ArrayList<Float> pts) {
        getPathPoints(path, pts, 10.0f);
    }

    /**
     * Appends x, y pairs for the first contour only, since the PathMeasure is never advanced with
     * nextContour.
     */
    public static void getPathPoints(Path path, ArrayList<Float> pts, float delta) {
        RectF rect = scratchBounds;
        // An axis-aligned rectangle skips sampling: it emits its four corners plus the first
        // again, ten floats clockwise from top-left.
        if (path.isRect(rect)) {
            pts.add(Float.valueOf(rect.left));
            pts.add(Float.valueOf(rect.top));
            pts.add(Float.valueOf(rect.right));
            pts.add(Float.valueOf(rect.top));
            pts.add(Float.valueOf(rect.right));
            pts.add(Float.valueOf(rect.bottom));
            pts.add(Float.valueOf(rect.left));
            pts.add(Float.valueOf(rect.bottom));
            pts.add(Float.valueOf(rect.left));
            pts.add(Float.valueOf(rect.top));
            return;
        }
        PathMeasure measure = new PathMeasure(path, false);
        float length = measure.getLength();
        float[] point = new float[2];
        float[] angle = new float[2];
        float[] lastPoint = new float[2];
        float[] preAngle = new float[2];
        float dis = 0.0f;
        boolean preSameAngle = false;
        while (dis < length) {
            // getPosTan yields a unit tangent, so the zeroed preAngle never matches the first
            // sample, and that sample is always emitted.
            measure.getPosTan(dis, point, angle);
            // A new tangent marks a bend. On a straight run only the latest matching sample is
            // held in lastPoint and emitted at the next bend, so a line segment reduces to its
            // first and last samples.
            if (preAngle[0] != angle[0] || preAngle[1] != angle[1]) {
                preAngle[0] = angle[0];
                preAngle[1] = angle[1];
                // Emit the last point of the preceding straight run
                if (preSameAngle) {
                    pts.add(Float.valueOf(lastPoint[0]));
                    pts.add(Float.valueOf(lastPoint[1]));
                    preSameAngle = false;
                }
                pts.add(Float.valueOf(point[0]));
                pts.add(Float.valueOf(point[1]));
            } else {
                lastPoint[0] = point[0];
                lastPoint[1] = point[1];
                preSameAngle = true;
            }
            dis += delta;
        }
        // The last sampled distance, dis - delta, passed the loop test, so with a positive delta
        // the exact end point is always appended. E.g. length 25 with delta 10 samples 0, 10 and
        // 20, then 25. A pending straight run is closed by that end point, not flushed.
        if (dis - delta < length) {
            measure.getPosTan(length, point, angle);
            pts.add(Float.valueOf(point[0]));
            pts.add(Float.valueOf(point[1]));
        }
    }

    /**
     * Same 10-unit step, with one array per contour.
     */
    public static ArrayList<Float[]> getPathPoints(Path path) {
        return getPathPoints(path, 10.0f);
    }

    /**
     * Runs the same tangent-change sampling on every contour, without the rectangle shortcut, and
     * returns one interleaved x, y Float[] per contour.
     */
    public static ArrayList<Float[]> getPathPoints(Path path, float delta) {
        PathMeasure measure = new PathMeasure(path, false);
        ArrayList<Float[]> contoursPoints = new ArrayList<>();
        // The current contour is sampled before nextContour is tried, so the result has at least
        // one entry even for an empty path.
        do {
            ArrayList<Float> pts = new ArrayList<>();
            float[] point = new float[2];
            float[] angle = new float[2];
            float[] lastPoint = new float[2];
            float[] preAngle = new float[2];
            float dis = 0.0f;
            boolean preSameAngle = false;
            float length = measure.getLength();
            while (dis < length) {
                measure.getPosTan(dis, point, angle);
                if (preAngle[0] != angle[0] || preAngle[1] != angle[1]) {
                    preAngle[0] = angle[0];
                    preAngle[1] = angle[1];
                    if (preSameAngle) {
                        pts.add(Float.valueOf(lastPoint[0]));
                        pts.add(Float.valueOf(lastPoint[1]));
                        preSameAngle = false;
                    }
                    pts.add(Float.valueOf(point[0]));
                    pts.add(Float.valueOf(point[1]));
                } else {
                    lastPoint[0] = point[0];
                    lastPoint[1] = point[1];
                    preSameAngle = true;
                }
                dis += delta;
            }
            if (dis - delta < length) {
                measure.getPosTan(length, point, angle);
                pts.add(Float.valueOf(point[0]));
                pts.add(Float.valueOf(point[1]));
            }
            contoursPoints.add(pts.toArray(new Float[pts.size()]));
        } while (measure.nextContour());
        return contoursPoints;
    }
}
