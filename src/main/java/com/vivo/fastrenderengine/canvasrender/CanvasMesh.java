package com.vivo.fastrenderengine.canvasrender;

import java.util.ArrayList;

/**
 * Triangle meshes along an outline, for MeshNode (drawVertices in TRIANGLES mode).
 *
 * <p>A band mesh has two vertices per outline point, one moved inward by the inner width and one
 * outward by the outer width. Its texture coordinates are (u, v): u is the arc length up to the
 * point over the outline's length (0..1), v is 0 on the inner edge and 1 on the outer edge. A fan
 * mesh joins the outline's centre to every point, with v 0 at the centre and 1 on the outline.
 */
public class CanvasMesh {
    private float[] mVertices;
    private float[] mTexCoords;
    private short[] mIndices;
    private float mLength;

    public float[] getVertices() {
        return mVertices;
    }

    public float[] getTexCoords() {
        return mTexCoords;
    }

    public short[] getIndices() {
        return mIndices;
    }

    /**
     * The outline's length in pixels.
     */
    public float getLength() {
        return mLength;
    }

    /**
     * A band whose sides follow the averaged normals of the outline's edges. Outward is found from
     * the outline's winding.
     */
    public void createMesh(Float[] points, float innerWidth, float outerWidth, boolean closeLoop) {
        float[] pts = cleanPoints(points, closeLoop);
        createBand(pts, innerWidth, outerWidth, signedArea(pts) > 0, false);
    }

    /**
     * A band whose sides keep their full width along straight, horizontal and vertical edges too:
     * each corner's offset is stretched so both neighbouring edges stay innerWidth and outerWidth
     * away. Outward is told by the outline's winding on screen (y down): with checkClockwise it is
     * found from the outline, otherwise the outline is taken to run clockwise, as the effects build
     * theirs.
     */
    public void createHVNormalMesh(Float[] points, float innerWidth, float outerWidth, boolean checkClockwise, boolean closeLoop) {
        float[] pts = cleanPoints(points, closeLoop);
        createBand(pts, innerWidth, outerWidth, !checkClockwise || signedArea(pts) > 0, true);
    }

    /**
     * A fan from the outline's centre (the mean of its points) to each point in turn.
     */
    public void createCenterFanMesh(float[] points) {
        Float[] boxed = new Float[points == null ? 0 : points.length];
        for (int i = 0; i < boxed.length; i++) {
            boxed[i] = points[i];
        }
        float[] pts = cleanPoints(boxed, true);
        int count = pts.length / 2;
        if (count < 3) {
            clear();
            return;
        }
        float centerX = 0;
        float centerY = 0;
        for (int i = 0; i < count - 1; i++) {
            centerX += pts[i * 2];
            centerY += pts[i * 2 + 1];
        }
        centerX /= count - 1;
        centerY /= count - 1;
        float[] arc = arcLengths(pts);
        mLength = arc[count - 1];
        mVertices = new float[(count + 1) * 2];
        mTexCoords = new float[(count + 1) * 2];
        mVertices[0] = centerX;
        mVertices[1] = centerY;
        mTexCoords[0] = 0.5f;
        mTexCoords[1] = 0;
        for (int i = 0; i < count; i++) {
            mVertices[(i + 1) * 2] = pts[i * 2];
            mVertices[(i + 1) * 2 + 1] = pts[i * 2 + 1];
            mTexCoords[(i + 1) * 2] = mLength > 0 ? arc[i] / mLength : 0;
            mTexCoords[(i + 1) * 2 + 1] = 1;
        }
        mIndices = new short[(count - 1) * 3];
        for (int i = 0; i < count - 1; i++) {
            mIndices[i * 3] = 0;
            mIndices[i * 3 + 1] = (short) (i + 1);
            mIndices[i * 3 + 2] = (short) (i + 2);
        }
    }

    private void clear() {
        mVertices = null;
        mTexCoords = null;
        mIndices = null;
        mLength = 0;
    }

    private void createBand(float[] pts, float innerWidth, float outerWidth, boolean clockwise, boolean keepEdgeWidth) {
        int count = pts.length / 2;
        if (count < 2) {
            clear();
            return;
        }
        boolean closed = pts[0] == pts[pts.length - 2] && pts[1] == pts[pts.length - 1];
        float[] arc = arcLengths(pts);
        mLength = arc[count - 1];
        mVertices = new float[count * 4];
        mTexCoords = new float[count * 4];
        float[] normal = new float[2];
        for (int i = 0; i < count; i++) {
            int prev = i > 0 ? i - 1 : (closed ? count - 2 : -1);
            int next = i < count - 1 ? i + 1 : (closed ? 1 : -1);
            outwardNormal(pts, prev, i, next, clockwise, keepEdgeWidth, normal);
            float x = pts[i * 2];
            float y = pts[i * 2 + 1];
            mVertices[i * 4] = x - normal[0] * innerWidth;
            mVertices[i * 4 + 1] = y - normal[1] * innerWidth;
            mVertices[i * 4 + 2] = x + normal[0] * outerWidth;
            mVertices[i * 4 + 3] = y + normal[1] * outerWidth;
            float u = mLength > 0 ? arc[i] / mLength : 0;
            mTexCoords[i * 4] = u;
            mTexCoords[i * 4 + 1] = 0;
            mTexCoords[i * 4 + 2] = u;
            mTexCoords[i * 4 + 3] = 1;
        }
        mIndices = new short[(count - 1) * 6];
        for (int i = 0; i < count - 1; i++) {
            short inner = (short) (i * 2);
            mIndices[i * 6] = inner;
            mIndices[i * 6 + 1] = (short) (inner + 1);
            mIndices[i * 6 + 2] = (short) (inner + 2);
            mIndices[i * 6 + 3] = (short) (inner + 1);
            mIndices[i * 6 + 4] = (short) (inner + 3);
            mIndices[i * 6 + 5] = (short) (inner + 2);
        }
    }

    /**
     * The outward unit normal of the edge a→b: for a clockwise outline on screen, the edge's
     * direction turned a quarter turn to the left.
     */
    private static void edgeNormal(float[] pts, int a, int b, boolean clockwise, float[] out) {
        float dx = pts[b * 2] - pts[a * 2];
        float dy = pts[b * 2 + 1] - pts[a * 2 + 1];
        float len = (float) Math.hypot(dx, dy);
        if (len == 0) {
            out[0] = 0;
            out[1] = 0;
            return;
        }
        out[0] = clockwise ? dy / len : -dy / len;
        out[1] = clockwise ? -dx / len : dx / len;
    }

    private static void outwardNormal(float[] pts, int prev, int i, int next, boolean clockwise, boolean keepEdgeWidth, float[] out) {
        float[] n1 = new float[2];
        float[] n2 = new float[2];
        if (prev >= 0) {
            edgeNormal(pts, prev, i, clockwise, n1);
        }
        if (next >= 0) {
            edgeNormal(pts, i, next, clockwise, n2);
        }
        float nx = n1[0] + n2[0];
        float ny = n1[1] + n2[1];
        float len = (float) Math.hypot(nx, ny);
        if (len == 0) {
            out[0] = n2[0] != 0 || n2[1] != 0 ? n2[0] : n1[0];
            out[1] = n2[0] != 0 || n2[1] != 0 ? n2[1] : n1[1];
            return;
        }
        nx /= len;
        ny /= len;
        if (keepEdgeWidth && prev >= 0 && next >= 0) {
            // Stretched by 1/cos(half the turn), at most 4 times, so both edges keep the width.
            float cos = nx * n2[0] + ny * n2[1];
            float scale = 1.0f / Math.max(cos, 0.25f);
            nx *= scale;
            ny *= scale;
        }
        out[0] = nx;
        out[1] = ny;
    }

    /**
     * Drops points that repeat the previous one; with closeLoop, ends the outline on its first
     * point.
     */
    private static float[] cleanPoints(Float[] points, boolean closeLoop) {
        ArrayList<Float> list = new ArrayList<>();
        int count = points == null ? 0 : points.length / 2;
        for (int i = 0; i < count; i++) {
            float x = points[i * 2];
            float y = points[i * 2 + 1];
            int size = list.size();
            if (size >= 2 && list.get(size - 2) == x && list.get(size - 1) == y) {
                continue;
            }
            list.add(x);
            list.add(y);
        }
        int size = list.size();
        if (closeLoop && size >= 4 && (!list.get(0).equals(list.get(size - 2)) || !list.get(1).equals(list.get(size - 1)))) {
            list.add(list.get(0));
            list.add(list.get(1));
        }
        float[] pts = new float[list.size()];
        for (int i = 0; i < pts.length; i++) {
            pts[i] = list.get(i);
        }
        return pts;
    }

    private static float[] arcLengths(float[] pts) {
        int count = pts.length / 2;
        float[] arc = new float[count];
        for (int i = 1; i < count; i++) {
            arc[i] = arc[i - 1] + (float) Math.hypot(pts[i * 2] - pts[i * 2 - 2], pts[i * 2 + 1] - pts[i * 2 - 1]);
        }
        return arc;
    }

    /**
     * Positive for an outline that runs clockwise on screen (y down).
     */
    private static float signedArea(float[] pts) {
        float area = 0;
        int count = pts.length / 2;
        for (int i = 0; i < count; i++) {
            int j = (i + 1) % count;
            area += pts[i * 2] * pts[j * 2 + 1] - pts[j * 2] * pts[i * 2 + 1];
        }
        return area / 2;
    }
}
